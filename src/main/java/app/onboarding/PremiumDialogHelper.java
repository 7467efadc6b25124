/*
 * Binds screen actions to the FullscreenActivity. Purchase and navigation delegate straight to it,
 * replaceScreen swaps onboarding steps, and showPremiumDialog builds the purchase popup. The
 * popup's invest button starts with the plain invest string. When billing exists and its SKU list
 * holds the premium product, the button instead gets a template filled with that product's price.
 * The dialog is assembled by hand. A PopupDialogBuilder collects the layout, button ids, texts and
 * width ratio. A title-less, non-cancelable Dialog then inflates the premium layout into a stub,
 * wires each button, sets the texts and sizes the root to a fraction of the screen width.
 */
package app.onboarding;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.billing.BillingManager;
import app.logging.AppUtils;
import app.logging.StringResources;
import billing.PremiumBilling.PremiumProduct;
import app.adapter.ConfirmClickListener;
import app.adapter.PopupDialogBuilder;

import com.syladex.dorbeno.dual.common.FullscreenActivity;
import com.syladex.dorbeno.dual.eng_ger.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class PremiumDialogHelper extends FullscreenActivity.ActivityBinding {
    @Override
    public void launchPremiumPurchase() {
        activity.launchPremiumPurchase();
    }

    @Override
    public void navigateTo(FragmentType type) {
        activity.attach(type);
    }

    @Override
    public void showPremiumDialog() {
        FullscreenActivity activity = this.activity;
        String investText = StringResources.getInstance().getString(R.string.dialog_invest_button);
        BillingManager billing = activity.getBilling();
        // With no billing manager, or no premium SKU in its list, the button keeps the plain label
        // with no price.
        if (billing != null) {
            Iterator<?> iterator = billing.getSkuDetailsList().iterator();
            Object found = null;
            // The linear scan stops at the first entry whose product is PREMIUM_VERSION; any later
            // match is ignored.
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (((BillingManager.SkuDetailsInfo) item).skuInfo == PremiumProduct.PREMIUM_VERSION) {
                    found = item;
                    break;
                }
            }
            BillingManager.SkuDetailsInfo premiumItem = (BillingManager.SkuDetailsInfo) found;
            if (premiumItem != null) {
                String format = StringResources.getInstance().getString(R.string.dialog_invest_button_template);
                // The template's format specifier receives the price field, so the template must
                // accept that value as its argument.
                investText = String.format(format, premiumItem.price);
            }
        }

        PopupDialogBuilder popup = new PopupDialogBuilder(activity);
        AppUtils appUtils = AppUtils.INSTANCE;
        popup.widthRatio = AppUtils.getDimen(activity, R.dimen.investPopupDialogSize).getFloat();
        popup.layoutId = R.layout.dialog_buy_premium;
        // BuyPremiumListener acts only on btInvest. The close button is still registered below so
        // that it gets a ConfirmClickListener too.
        popup.callback = new BuyPremiumListener(activity);
        popup.buttonIds.add(Integer.valueOf(R.id.ivCloseButton));
        popup.buttonIds.add(Integer.valueOf(R.id.btInvest));
        popup.texts.put(R.id.btInvest, investText);

        popup.dialog = new Dialog(popup.activity);
        popup.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-cancelable dialog is not dismissed by Back or by an outside touch, so the user
        // leaves it through its buttons.
        popup.dialog.setCancelable(false);
        popup.dialog.setContentView(R.layout.dialog_custom_layout);
        Window window = Objects.requireNonNull(popup.dialog.getWindow());
        // A transparent window background leaves only the custom layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout layout = (LinearLayout) popup.dialog.findViewById(R.id.toast_layout_root);
        ViewStub stub = (ViewStub) popup.dialog.findViewById(R.id.stub);
        LinearLayout stubContainer = (LinearLayout) popup.dialog.findViewById(R.id.linear_layout_for_stub);
        Integer layoutId = Objects.requireNonNull(popup.layoutId);
        // The stub must get its layout resource before inflate. The lookups below search
        // stubContainer, so the inflated layout must place every button and text id inside it.
        stub.setLayoutResource(layoutId);
        stub.inflate();
        for (Integer id : popup.buttonIds) {
            // Each registered id must exist in the inflated layout: findViewById gives null
            // otherwise, and setOnClickListener would then throw.
            View view = stubContainer.findViewById(id);
            view.setOnClickListener(new ConfirmClickListener(popup, id));
            Map<Integer, View> buttonViews = popup.buttonViews;
            buttonViews.put(id, view);
        }
        for (Integer key : popup.texts.keySet()) {
            int id = key.intValue();
            View view = stubContainer.findViewById(id);
            // Text is applied only to TextView instances; a view of another type with that id is
            // skipped.
            if (view instanceof TextView) {
                CharSequence text = popup.texts.get(id);
                ((TextView) view).setText(text);
            }
        }
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        float screenWidth = AppUtils.getScreenWidth(popup.activity);
        Float widthRatio = Objects.requireNonNull(popup.widthRatio);
        // The cast truncates the product. For example, a ratio of 0.8 on a 1080-pixel-wide screen
        // gives a width of 864.
        layoutParams.width = (int) (widthRatio * screenWidth);
        layout.setLayoutParams(layoutParams);
        popup.dialog.show();
    }

    public PremiumDialogHelper(FullscreenActivity activity, FullscreenActivity owner) {
        super(owner);
    }

    @Override
    public void replaceScreen(FragmentType type) {
        // The current screen gives way to the next: it leaves the back stack, so Back never
        // returns to a finished onboarding step. A screen already shown stays as it is.
        Fragment shown = FullscreenActivity.findFragment(activity, type);
        // A fragment that is found but not added counts as not shown, so it is replaced as well.
        if (shown == null || !shown.isAdded()) {
            activity.getSupportFragmentManager().popBackStackImmediate();
            activity.attach(type);
        }
    }
}
