package insta.ntpock.etmoney.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.List;

class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    private final Context context;
    private UserPrefs prefs;

    private final List<Object> items;

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        TextViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.menu_item_name);
        }
    }

    public NativeAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        try {
            if(this.context!=null){
                prefs=new UserPrefs(this.context);
            }
        }catch (Exception e){

}
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every NativeAd.
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case NATIVE_AD_VIEW_TYPE:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateAdView(nativeAd, ((NativeAdHolder) holder).getAdView());
                break;
            default:
            case MENU_ITEM_VIEW_TYPE:
                TextViewHolder menuItemHolder = (TextViewHolder) holder;
                String menuItem = items.get(position).toString();
                menuItemHolder.title.setText(menuItem);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified,
                                parent,
                                false);
                try{
                    if (context!=null){
                        if (prefs.getViewClick().equalsIgnoreCase("0")) {
                            itemView.findViewById(R.id.myvis).setVisibility(View.VISIBLE);
                        }}
                }catch (Exception e){

                }

                return new NativeAdHolder(itemView);
            case MENU_ITEM_VIEW_TYPE:
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_item_container,
                                parent,
                                false);


                return new TextViewHolder(itemView);
        }
    }
}
