package iec.livewallpaper.template.inapps;

/**
 * How a purchase flow reports back to the screen that started it.
 */
public interface IEC_Inapp_Result {

	void onPurchaseSuccess(int purchase_item, int purchase_item_sub);

	void onPurchaseFail(String reason);
}
