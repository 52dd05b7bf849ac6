/*
 * Spreads petals outward from a center. The constructor gives each of the number petals an evenly
 * spaced angle. Once spreadAway() is called, every logic() tick grows disAway by moveSpeed and
 * recomputes each petal's truncated x, y offset from it. getPos returns the angle and offset for
 * one petal.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 花瓣散开效果（视觉效果）<br><br>
 * 
 * degree:角度<br>
 * disAway:散开的距离<br><br>
 * 
 * 实现：<br>
 * 第一朵花瓣这么转：<br>
 * x = disAway * sin(degree)<br>
 * y = disAway * cos(degree)<br><br>
 *
 */
public class SpreadAnimation extends Animation
{
	private int disAway = 0;
	private int number = 5;
	private float degreeD = 72;
	private float moveSpeed = 1;
	
	private boolean aniStart = false;
	
	float[] disAwayX;//要跟number对应上，数组总数要等于number的数量
	float[] disAwayY;//要跟number对应上，数组总数要等于number的数量
	
	float[] degree; //要跟number对应上，数组总数要等于number的数量
	
	
	/**
	 * @param number_of_petal 花瓣数量
	 */
	public SpreadAnimation(int number_of_petal)
	{
		reg_me();
		addToList();
		
		number = number_of_petal;
		disAwayX = new float[number];
		disAwayY = new float[number];
		degree = new float[number];
		// Five petals are spaced 72 degrees apart, with angles 0, 72, 144, 216 and 288.
		degreeD = 360.0f/number;
		
		for ( int i = 0 ; i < number ; i ++ ) 
		{
			degree[i] = degreeD * i;
		}
	}

	@Override
	public void logic()
	{
		if ( aniStart )//打开花瓣散开的效果
		{
			disAway += moveSpeed;//散开的距离增加
			// A petal at 90 degrees with disAway 10 gets x = 10 and y = 0.
			float degree_temp = 0;	//计算坐标，第一个花瓣是直着的，也就是degree = 0
			for ( int i = 0 ; i < number ; i ++ )
			{
				//防止超出360度（也就是整个底有360个刻度）
				if (degree_temp >= 360)
					degree_temp -= 360;
				else if (degree_temp < 0)
					degree_temp += 360;
				disAwayX[i] = (int)(disAway * Math.sin(degree_temp * Math.PI / 180));
				disAwayY[i] = (int)(disAway * Math.cos(degree_temp * Math.PI / 180));
				
				degree_temp += degreeD;
			}
		}
	}	

	public float[] getPos(int i)
	{
		// Returns a new array {angle, x, y}; an index at or past number gives null.
		return i < number ? new float[] { degree[i], disAwayX[i], disAwayY[i] } : null;
	}
	
	public void spreadAway()
	{
		aniStart = true;
	}
}
