/*
 * Feeds an auto image slider from a list of Model_Slider items: each page loads the item's image
 * with Glide and reacts to a tap according to the item's action text. An action containing
 * "paypal" opens the donation address from APIs, and one containing "web" opens the item's own
 * link.
 */
package com.pritedor.animepluz.Slider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class Adapter_Slider extends SliderViewAdapter<Adapter_Slider.SliderAdapterViewHolder> {

    Context context;
    ArrayList<Model_Slider> mSliderItems;

    public Adapter_Slider(Context context, ArrayList<Model_Slider> sliderDataArrayList) {
        this.context = context;
        // The list is kept by reference, so the slider reads whatever the caller's list holds when
        // it counts or binds.
        this.mSliderItems = sliderDataArrayList;
    }

    @Override
    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the slider pager sizes the page itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.others_slider_card, null);
        return new SliderAdapterViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, final int position) {

        final Model_Slider sliderItem = mSliderItems.get(position);

        Glide.with(context)
                .load(sliderItem.getImagen())
                .fitCenter()
                .into(viewHolder.imageViewBackground);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "paypal" is checked first, so an action containing both words opens the donation
                // address; an action with neither word makes the tap do nothing.
                if(sliderItem.getAccion().contains("paypal")){
                    APIs apis = new APIs();
                    Uri uriUrl = Uri.parse(apis.donarPaypal());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    context.startActivity(intent);

                }else if(sliderItem.getAccion().contains("web")){
                    // Any failure here, such as a link that no installed app can open, is ignored
                    // and the tap has no effect.
                    try {
                        Uri uriUrl = Uri.parse(sliderItem.getEnlace());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                        context.startActivity(intent);
                    }catch (Exception ignore){}
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One slider page per list item; an empty list shows no pages.
        return mSliderItems.size();
    }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.myimage);
            this.itemView = itemView;
        }
    }
}
