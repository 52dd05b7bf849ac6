/*
 * Static tables indexed by house id, each holding 17 rows that line up with houseBitmapsId. The
 * centre, door and top tables give anchor points in bitmap pixels, which House multiplies by
 * dpiScale. An empty row means there is no anchor, and the getters then return 0.
 */
package iec.livewallpaper.template.views.objects;

import iec.livewallpaper.littletown.google.iab.R;

public interface HouseDatas {
	/**
	 * Row i here is the bitmap for house id i.
	 */
	public final static int[] houseBitmapsId = { 
		R.drawable.house01,
		R.drawable.house02,
		R.drawable.house03,
		R.drawable.house04,
		R.drawable.house05,
		R.drawable.house06,
		R.drawable.house07,
		R.drawable.house08,
		R.drawable.house09,
		R.drawable.house10,
		R.drawable.house11,
		R.drawable.house12,
		R.drawable.house13,
		R.drawable.house14,
		R.drawable.house15,
		R.drawable.house16,
		R.drawable.house17, 
	};

	/*** ADcenter ADtop ADdoor */
	public final static int[][] houseADCenter = { 
		{ 142, 268 }, 
		{ 107, 347 }, 
		{}, 
		{}, 
		{ 115, 158 }, { 115, 158 },
		{ 71, 274 }, 
		{ 111, 123 }, 
		{ 86, 169 }, { 111, 175 }, { 160, 219 }, { 62, 45 }, { 64, 72 }, { 139, 192 }, { 103, 100 },
		{ 111, 175 }, { 96, 170 }};
	public final static int[][] houseADDoor = { 
		{ 145, 343 }, 
		{ 108, 434 }, 
		{}, 
		{}, 
		{ 113, 210 },{ 113, 210 }, 
		{ 66, 349 }, 
		{ 131, 152 }, 
		{ 90, 221 }, { 68, 229 }, { 192, 262 }, { 52, 118 }, { 70, 144 }, { 157, 287 }, { 165, 153 },
		{ 68, 228 }, { 94, 226 }};
	public final static int[][] houseADTop = { 
		{ 202, 43 }, 
		{}, 
		{},
		{},
		{ 105, 29 }, { 105, 29 },
		{}, { 112, 37 }, 
		{ 92,5 }, { 108, 5 }, { 91, 15 }, { 64, 14 }, { 64, 60 }, { 83, 218 }, { 102, 6 },
		{ 108,5 }, { 94, 5 }};

	/**
	 * Board types that a house may show, picked by random index. A value that appears several
	 * times is more likely to be picked; for example, 8 appears three times in row 0. An empty row
	 * means the house gets no board. Type 8 is swapped in rotation for 8, 10 or 11.
	 */
	public final static int[][] houseADCompare = {
		{ 1,2,2,2,2,4,8,8,8, 9}, 
		{},
		{},
		{}, 
		{ 0,2,2,2,2,6,8,8,8,7,12,13,14,15,15,15 },
		{ 0,2,2,6},
		{},
		{ 0,1,2,2,2,2,3,6,8,8,8,9,7,12,13,14,15 , 15, 15},
		{2,2,2,2,4,5,8,8,8, 9}, 
		{2,2,2,2,6,8,8,8, 9,7,12,13,14,15,15,15 },
		{0,7,8,8,8,9,9, 9,9,9},
		{ 0,2,2,2,9}, 
		{ 0,2,2,9},
		{ 1,2,2,3,5,9 }, 
		{ 0,1,2,2,2,2,3,6,8,8,8,9},
		{ 0,2,2,2,2,6,8,8,8, 9,7,12,13,14,15,15,15 },
		{0,3,4,5,8,8,8,9}
			};

}
