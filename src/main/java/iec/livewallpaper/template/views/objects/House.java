/*
 * Pools houses the way smoke is pooled, using bitmaps that loadingHouseBitmaps() must load before
 * any house is created. Each init picks a random draw level and may attach an ad board through
 * addAdRandom(). A shared countdown spaces the ads: a successful ad sets nextAD to 2, which
 * becomes 1, so the next house skips trying and the one after it tries again. The anchor getters
 * turn table pixels, times dpiScale, into offsets from the bitmap centre, scaled by the house's
 * scale.
 */
package iec.livewallpaper.template.views.objects;

import android.content.Context;
import android.graphics.Bitmap;

import iec.livewallpaper.template.a.littletown.Func;

import java.util.ArrayList;
import java.util.List;

public class House extends OneFrame_Still implements HouseDatas {
	static Bitmap[] houseBitmaps;

	private static List<House> houseList = new ArrayList<House>();
	int houseId = 0;
	float houseL = 0;
	float houseR = 0;
	// 广告牌
	ADBoard child = null;
	public static float dpiScale = 1f;
	/*** ad */
	static int lastAd = 0;
	static int nextAD = 0;
	/**
	 * Rotates 0, 1, 2 to choose which board replaces type 8.
	 */
	static int planeAdTurn = Func.getRandom(0, 2);

	// -------------------------------------------------------

	private House(int Id) {
		// Ids past the end of the bitmap array fall back to house 0.
		super(0, 0, houseBitmaps[(Id >= 0 && Id < houseBitmaps.length) ? Id : 0]);
		init(Id);
		houseList.add(this);
	}

	private void init(int Id) {
		houseId = Id > houseBitmaps.length - 1 ? 0 : Id;
		setDrawLevel(Func.getRandom(3, 5));
		// init the advertisement board
		if (nextAD <= 0 && addAdRandom()) {
			nextAD = 2;
		}
		nextAD--;
	}

	public static House createHouse(int Id) {
		House obj;
		if(houseList.size()>0){
		for(int i=0;i<houseList.size();i++){
			if(houseList.get(i).isRemoved()){
			obj=houseList.get(i);
			obj.reuse();
			// The position is reset because the recycled house keeps its old coordinates.
			obj.setPos(0, 0);
			obj.setBitmap(houseBitmaps[(Id >= 0 && Id < houseBitmaps.length) ? Id : 0]);
			obj.init(Id);
			return obj;
			}		
		}
		}
		return new House(Id);
	}

	public static void loadingHouseBitmaps(Context context) {
		houseBitmaps = new Bitmap[houseBitmapsId.length];
		for (int i = 0; i < houseBitmapsId.length; i++) {
			houseBitmaps[i] = getBit(houseBitmapsId[i]);
		}
	}

	public void setHouseRL(float l, float r) {
		houseL = l;
		houseR = r;
	}

	public float getHouseR() {
		return houseR;
	}

	public float getHouseL() {
		return houseL;
	}

	public float getHouseRealW() {
		return (houseR - houseL) * getScaleSize();
	}

	public static int getHouseH(int id) {
		return houseBitmaps[id].getHeight();
	}

	public static int getHouseW(int id) {
		return houseBitmaps[id].getWidth();
	}

	public float getHouseADDX() {
		// An empty table row gives 0. Example: x 145 on a 290 px wide bitmap at dpiScale 1 gives
		// offset 0, which is the centre.
		return (houseADDoor[houseId].length > 0) ? (houseADDoor[houseId][0] * dpiScale - getHouseW(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	public float getHouseADDY() {
		return (houseADDoor[houseId].length > 1) ? (houseADDoor[houseId][1] * dpiScale - getHouseH(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	public float getHouseADCX() {
		return (houseADCenter[houseId].length > 0) ? (houseADCenter[houseId][0] * dpiScale - getHouseW(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	public float getHouseADCY() {
		return (houseADCenter[houseId].length > 1) ? (houseADCenter[houseId][1] * dpiScale - getHouseH(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	public float getHouseADTX() {
		return (houseADTop[houseId].length > 0) ? (houseADTop[houseId][0] * dpiScale - getHouseW(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	public float getHouseADTY() {
		return (houseADTop[houseId].length > 1) ? (houseADTop[houseId][1] * dpiScale - getHouseH(houseId) / 2)
				* getScaleSize()
				: 0;
	}

	private boolean addAdRandom() {
		int pick;
		if (houseADCompare[houseId].length > 0) {
			if (child != null)
				child.removeSelf();
			// Houses with a board candidate are drawn at level 2, which replaces the random level.
			setDrawLevel(2);
			pick = Func.getRandom(0, houseADCompare[houseId].length - 1);
			// Draws again until the type differs from the last ad placed anywhere, except that 8
			// may repeat; this works because every non-empty row holds more than one value.
			while (lastAd == houseADCompare[houseId][pick] && lastAd!=8 ) {
				pick = Func.getRandom(0, houseADCompare[houseId].length - 1);
			}
			lastAd = houseADCompare[houseId][pick];
			if (houseADCompare[houseId][pick] == 8) {
				// A picked 8 becomes board 8, 10 or 11 in turn.
				if (planeAdTurn == 0) {
					ADBoard.createADBoard(8).setParent(this);
				} else if (planeAdTurn == 1) {
					ADBoard.createADBoard(10).setParent(this);
				} else {
					ADBoard.createADBoard(11).setParent(this);
				}
				planeAdTurn++;
				if (planeAdTurn > 2)
					planeAdTurn = 0;
			} else {
				ADBoard.createADBoard(houseADCompare[houseId][pick]).setParent(
						this);
			}
			return true;
		}
		return false;
	}
	public static void clear() {
		houseList.clear();
	}
	/**
	 * Removing a house also removes its board.
	 */
	public void removeSelf() {
		super.removeSelf();
		if(child!=null){
		child.removeSelf();
		child=null;
		}
	}

}
