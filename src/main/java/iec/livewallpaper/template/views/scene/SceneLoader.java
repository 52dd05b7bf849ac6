/*
 * Turns a sequence of house ids into House objects, and sometimes a FlagBetweenHouses, as the
 * scene scrolls. Each move call adds the scroll amount to a running width. Once that width is zero
 * or below, the next entry of curArray is built and its scaled width is added back. Built objects
 * wait in single slots until nextHouse and nextFlag take them. When the sequence ends, the
 * listener set in the constructor reshuffles it with loadRandom. setScene must be called before
 * the first load, since every width is scaled by the scene.
 */
package iec.livewallpaper.template.views.scene;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.views.objects.FlagBetweenHouses;
import iec.livewallpaper.template.views.objects.House;

import java.util.Vector;

public class SceneLoader {

	protected float curMeter = 0f;
	/**
	 * Width still to scroll before the next entry loads; any amount below zero carries into the
	 * next house's width, e.g. at -3 a house 120 wide leaves 117.
	 */
	protected float houseW_to_run = 0f;
	/**
	 * Index into curArray of the next entry to load; -1 stops loading.
	 */
	protected int curId = 0;
	private Scene mScene = null;
	/**
	 * One count per flag, lowered on each house load; at zero it marks the last house that flag
	 * spans.
	 */
	Vector<Integer> countDown = new Vector<Integer>();
	private FlagBetweenHouses nextFlag = null;
	private House nextHouse = null;
	/**
	 * House ids in load order; a negative entry -n starts a flag on the house before it and spans
	 * the next n + 1 houses.
	 */
	private int[] curArray = { 0, 1, 5, 4, -3, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, };
	/**
	 * Six values per house id: columns 0 and 1 go to setHouseRL and their difference is the house
	 * width. Columns 4 and 5 are where a flag leaves the preceding house, and columns 2 and 3 are
	 * where it ends on the last house it spans.
	 */
	private int[][] house_position_datas = null;

	public SceneLoader() {
		// The default listener restarts with a random sequence, using the last house's real width
		// as the starting offset.
		setFinishedListener(new SceneFinishedListener() {
			@Override
			public void onSceneFinished(House h) {
				loadRandom(h.getHouseRealW());
			}
		});
		house_position_datas = new int[17][];
	
		house_position_datas[0] = new int[] { 59, 218, 24, 209, 292, 91 };
		house_position_datas[1] = new int[] { 44, 164, 19, 113, 192, 105 };
		house_position_datas[2] = new int[] { 42, 43, 0, 0, 0, 0 };
		house_position_datas[3] = new int[] { 43, 44, 0, 0, 0, 0 };
		house_position_datas[4] = new int[] { 40, 186, 0, 54, 212, 54 };
		house_position_datas[5] = new int[] { 40, 186, 0, 54, 212, 53 };
		house_position_datas[6] = new int[] { 25, 124, 3, 82, 138, 88 };
		house_position_datas[7] = new int[] { 26, 207, 33, 32, 198, 29 };
		house_position_datas[8] = new int[] { 19, 158, 14, 0, 165, 0 };
		house_position_datas[9] = new int[] { 23, 205, 25, 0, 192, 0 };
		house_position_datas[10] = new int[] { 74, 230, 33, 1, 271, 163 };
		house_position_datas[11] = new int[] { 18, 108, 61, 0, 61, 0 };
		house_position_datas[12] = new int[] { 19, 108, 64, 29, 64, 29 };			
		house_position_datas[13] = new int[] { 40, 185, 129, 34, 132, 34 };
		house_position_datas[14] = new int[] { 7, 203, 0, 0, 206, 0 };
		house_position_datas[15] = new int[] { 20, 203, 25, 0, 190, 0 };
		house_position_datas[16] = new int[] { 26, 167, 19, 0, 174, 0 };

	}

	public void setScene(Scene sc) {
		this.mScene = sc;
	}

	public void move(float mound) {
		if (curId < 0)
			return;
		// Loads at most one entry per call; the scroll amount is added afterwards.
		if (houseW_to_run <= 0) {
			int nextHouseId = curArray[curId];
			if (nextHouseId >= 0) {
				nextHouse = House.createHouse(nextHouseId);
			} else {//between houses
				int flagLen = Math.abs(nextHouseId);
				countDown.add(flagLen);
				int h1 = 0, h2 = 0;
				float offs = 0;		
				float flagW = 0;
				// Flag end heights are house heights minus the attach offsets; its width adds the
				// preceding house's tail after column 4, the full widths of the next flagLen
				// houses, and the following house up to column 2.
				h1 = (int) (House.getHouseH(curArray[curId - 1])
						- house_position_datas[curArray[curId - 1]][5]
								* House.dpiScale);
				h2 = h1;
				flagW += house_position_datas[curArray[curId - 1]][1]
						* House.dpiScale
						- house_position_datas[curArray[curId - 1]][4]
								* House.dpiScale;
				offs = flagW;
				// Steps past the flag entry so the flag's first house loads from the new index.
				curId += 1;
				for (int i = curId; (i < curArray.length)
						&& (i <= curId + flagLen); i++) {
					int houseId = curArray[i];
					if (i < curId + flagLen) {
						flagW += (house_position_datas[houseId][1]
								* House.dpiScale - house_position_datas[houseId][0]
								* House.dpiScale);
					} else {
						flagW += (house_position_datas[houseId][2]
								* House.dpiScale - house_position_datas[houseId][0]
								* House.dpiScale);
						h2 = (int) (House.getHouseH(curArray[i])
								- house_position_datas[curArray[i]][3]
										* House.dpiScale);
					}
				}
				nextFlag = new FlagBetweenHouses(
						h1 * mScene.getScene_objects_scale(), h2
								* mScene.getScene_objects_scale(),
						flagW * mScene.getScene_objects_scale());
				// Shifted left by offs so the flag starts at column 4 of the preceding house.
				nextFlag.setOff(-offs * mScene.getScene_objects_scale());
				nextHouseId = curArray[curId];
				nextHouse = House.createHouse(nextHouseId);
				nextHouse.setDrawLevel(6);
				
			}
			// With -3 the count is 3 and drops to 2 on this load, then to 1 and then 0. On the
			// fourth load it is already 0, so that house, the last the flag spans, gets draw level
			// 2 and its count is removed.
			if (countDown.size() > 0) {
				for (int i = 0; i < countDown.size(); i++) {
					int c = countDown.get(i);
					if (c == 0) {
						nextHouse.setDrawLevel(2);
						countDown.remove(i);
						// Steps back after remove so the count that shifts into slot i is not
						// skipped.
						i--;
					} else {
						countDown.set(i, --c);
					}
				}
			}
			nextHouse
					.setHouseRL(house_position_datas[curArray[curId]][0]
							* House.dpiScale
							* mScene.getScene_objects_scale(),
							house_position_datas[curArray[curId]][1]
									* House.dpiScale
									* mScene.getScene_objects_scale());
			houseW_to_run += (house_position_datas[nextHouseId][1] - house_position_datas[nextHouseId][0])
					* House.dpiScale * mScene.getScene_objects_scale();
			curId += 1;
			if (curId >= curArray.length) {
				// The default listener's loadRandom sets curId back to 0 within this same call.
				curId = -1;
				if (finishedListener != null) {					
					finishedListener.onSceneFinished(nextHouse);
				}
			}
		}
		houseW_to_run += mound;
	}
	
	public void reload()
	{
		reload(0);
	}
	public void reload(float off)
	{
		houseW_to_run = off;
		curId = 0;		
	}
	
	public void loadRandom(float off)
	{
		
		houseW_to_run = off;
		curId = 0;
		// Clears every slot to 0 so that the probing below treats 0 as free.
		for (int i = 0; i < curArray.length; i++) {
			curArray[i] = 0;
		}
		int flagL = Func.getRandom(3, 5);
		// The bounds for the flag index start at 1, so a house comes before the flag, and stop
		// short of the end to leave room for the houses it spans.
		int flagX = Func.getRandom(1, curArray.length - flagL - 2);
		curArray[flagX] = -flagL;
		for (int i = 0; i < (curArray.length - 1); i++) {
			// Probes forward from a random index, wrapping to 0, until it reaches a slot still
			// holding 0.
			int random = Func.getRandom(0, curArray.length - 1);
			while (curArray[random] != 0) {
				random++;
				if (random > curArray.length - 1)
					random = 0;
			}
			if (i < 2)
				curArray[random] = i;
			else
				curArray[random] = i + 2;
		}
		
	}

	/**
	 * Returns the pending flag only once; it is cleared, so later calls give null until move
	 * builds another.
	 */
	public FlagBetweenHouses nextFlag() {
		if (nextFlag == null)
			return null;
		FlagBetweenHouses r = nextFlag;
		nextFlag = null;
		return r;
	}

	/**
	 * Same one-time handoff as nextFlag, for the pending house.
	 */
	public House nextHouse() {
		if (nextHouse == null)
			return null;
		House r = nextHouse;
		nextHouse = null;
		return r;
	}

	public void setFinishedListener(SceneFinishedListener finishedListener) {
		this.finishedListener = finishedListener;
	}

	SceneFinishedListener finishedListener;

	interface SceneFinishedListener {
		void onSceneFinished(House nextHouse);
	}
}
