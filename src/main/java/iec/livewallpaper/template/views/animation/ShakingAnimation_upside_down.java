/*
 * Produces a sinusoidal offset for swinging sprites: each logic() tick stores sin(deg) times half
 * the peak-to-peak width in t_off, then advances deg by deg_speed and wraps it into 0 to 360.
 * getDeg returns that offset, not the angle.
 */
package iec.livewallpaper.template.views.animation;

public class ShakingAnimation_upside_down extends Animation
{
	float deg = 0;//当前角度
	private float t_off = 0;//位移
	private float deg_speed = 2.0f;
	private float width = 10.0f;//摆动幅度（峰峰值）
	private int waitmil_between_rotate = 0;
	private long stop_mil = 0;
	
	public ShakingAnimation_upside_down(int degScope, float max_speed)
	{
		reg_me();
		addToList();
		
		width = degScope;
		
		// With degScope 10 and max_speed 1, deg_speed is 90 * 1 / 10 = 9 degrees per tick.
		deg_speed = 360.0f/4 * max_speed / degScope;
	}

	@Override
	public void logic()
	{
		if ( stop_mil > 0 && waitmil_between_rotate > 0 )
		{
			if ( stop_mil + waitmil_between_rotate < System.currentTimeMillis() )
			{
				stop_mil = 0;
			}
		}
		else
		{
			t_off = (float)(Math.sin(deg * Math.PI / 180)*width/2);
			
			deg += deg_speed;
			
			if (deg >= 360)
				deg -= 360;
			else if (deg < 0)
				deg += 360;
		}
	}
	
	/**
	 * @return 获取位移值
	 */
	public float getDeg()
	{
		return t_off;
	}


	public float getDegSpeed()
	{
		return deg_speed;
	}

	public void setDegSpeed(float deg_speed)
	{
		this.deg_speed = deg_speed;
	}
}
