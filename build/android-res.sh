#!/usr/bin/env bash
# Resource step of the Maven build (called by maven-antrun-plugin in generate-sources).
# Env: BASEDIR AAR_FILES AAR_DIR CLASSES_DIR R_GEN_DIR RES_GEN_DIR RESOURCE_APK
set -euo pipefail
cd "$BASEDIR"
# 0. unpack each AAR to $AAR_DIR/<file name>/ and put its code (classes.jar, libs/*.jar) into target/classes
mkdir -p "$AAR_DIR" "$CLASSES_DIR"
for f in "$AAR_FILES"/*.aar; do
  d="$AAR_DIR/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES_DIR" -x 'META-INF/*'
  done
done
CHECKED_IN_R=(src/main/java/com/pritedor/animepluz/R.java src/main/java/androidx/recyclerview/R.java
  src/main/java/com/startapp/startappsdk/R.java)
# 1. make AAR res digestible by aapt v1 (idempotent)
python3 build/fix_res.py "$AAR_DIR"/*/res
# 2. public.xml pinning the ids of the checked-in R classes (+ one slot per other type)
mkdir -p "$RES_GEN_DIR/values"
python3 build/gen_public.py "$RES_GEN_DIR/values/public.xml" --r "${CHECKED_IN_R[@]}" \
  --res src/main/res "$AAR_DIR"/*/res ${PUBLIC_ARGS:-}
# 3. aapt v1: resource apk + R.java for the app and every library package
ASSETS=; [ -d src/main/assets ] && ASSETS=src/main/assets
bash build/aapt.sh "$AAR_DIR" "$RES_GEN_DIR:src/main/res" src/main/AndroidManifest.xml \
  "$RESOURCE_APK" "$R_GEN_DIR" $ASSETS
# 4. verify the pinning, then let the checked-in R classes win over aapt's copies
pairs=(); for f in "${CHECKED_IN_R[@]}"; do g="$R_GEN_DIR/${f#src/main/java/}"; [ -f "$g" ] && pairs+=("$f" "$g"); done
python3 build/check_r.py "${pairs[@]}"
for f in "${CHECKED_IN_R[@]}"; do rm -f "$R_GEN_DIR/${f#src/main/java/}"; done
echo "android-res: $(find "$R_GEN_DIR" -name R.java | wc -l) generated R classes, $(du -h "$RESOURCE_APK" | cut -f1) $RESOURCE_APK"
