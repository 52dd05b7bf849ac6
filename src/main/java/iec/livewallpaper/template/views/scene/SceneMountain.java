/*
 * Draws three layers of scrolling hills as filled smooth paths, each built from a list of
 * alternating peak and valley points. logic adds points until a layer reaches past the right edge,
 * shifts them by the scene speed, and drops pairs that have left on the left. draw fills each
 * layer in its color. After setColor_mountain, colors fade from the old set over ten logic calls.
 */
package iec.livewallpaper.template.views.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Vector;

public class SceneMountain extends Scene {

	
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);	
	private int[] color_mountain;
	private int nowColor[];
	/**
	 * Fade progress from 0 to 1, shared by all layers; logic raises it by 0.1 per call.
	 */
	float ratio = 0;

	
	/**
	 * Even indices hold peaks between baseY - maxH and baseY; odd indices hold valleys between
	 * baseY and baseY + maxH.
	 */
	private Vector<float[]> Mountain[] = new Vector[3];

	float baseY[] = new float[3];

	
	float minGapX = 0;
	float maxGapX = 0;
	float maxH;


	public SceneMountain(float startX, float startY, float width, float height) {
		super(startX, startY, width, height);
		maxH = height / 10;
		for (int i = 0; i < Mountain.length; i++) {
			Mountain[i] = new Vector<float[]>();
			Mountain[i].clear();
			// Example with height 800: maxH is 80, so the layers sit at startY plus 80, 180 and
			// 280.
			baseY[i] = maxH + startY + i * height / 8;
		}
		minGapX = width / 7;
		maxGapX = width / 5;		
	}

	public void logic() {
		for (int i = 0; i < Mountain.length; i++) {
			logicMountain(Mountain[i], i);
		}
		if (ratio < 1)
			ratio += 0.1f;
	}

	public void draw(Canvas canvas) {
		float scale = getScene_bg_scale();
		if (scale != 1.0f) {
			canvas.save();
			// Scales about the bottom-left corner; the point lists reach width / scale so the
			// scaled layers still span the width.
			canvas.scale(scale, scale, getStartX(), getStartY() + getHeight());
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < Mountain.length; i++) {
			// Without colors every layer is black. A layer whose shown color differs from its
			// target is blended until ratio reaches 1, then set to the target.
			if (nowColor != null && nowColor.length > i)
			{
				if (nowColor[i] != color_mountain[i]) {
					if (ratio >= 1f) {
						ratio = 1f;
						nowColor[i] = color_mountain[i];
						paint.setColor(color_mountain[i]);
					} else {
						paint.setColor(gotoColor(nowColor[i], color_mountain[i], ratio));
					}
				} else {
					paint.setColor(color_mountain[i]);
				}
			}
			else
			{
				paint.setColor(Color.BLACK);
			}
			drawMountain(canvas, Mountain[i]);
		}		
		if (scale != 1.0f) {
			canvas.restore();
		}
	}
	
	
	private void logicMountain(Vector<float[]> mt, int i) {
		if (mt.size() == 0) {
			float vx = 0f;
			float vy = baseY[i] - maxH;
			vy += Math.random() * maxH;
			mt.add(new float[] { vx, vy });
			vx += minGapX + (maxGapX - minGapX) * Math.random();
			vy = (float) (baseY[i] + Math.random() * maxH);
			mt.add(new float[] { vx, vy });
		}
		float[] p1 = mt.get(mt.size() - 2);
		// Adds a peak and valley pair until the second-to-last point lies past the right edge.
		while (p1[0] <= getStartX() + getWidth() / getScene_bg_scale()) {
			float vx = (float) (mt.get(mt.size() - 1)[0] + minGapX + (maxGapX - minGapX)
					* Math.random());
			float vy = baseY[i] - maxH;
			vy += Math.random() * maxH;
			p1 = new float[] { vx, vy };
			mt.add(p1);
			vx += minGapX + (maxGapX - minGapX) * Math.random();
			vy = (float) (baseY[i] + Math.random() * maxH);
			mt.add(new float[] { vx, vy });
		}
		// move all point
		for (int u = 0; u < mt.size(); u += 2) {
			mt.get(u)[0] += getSpeedX();
			mt.get(u + 1)[0] += getSpeedX();
		}

		// delete 1st pik
		if (mt.size() > 4) {
			// The first pair is dropped only once the peak two pairs ahead is left of startX,
			// which keeps enough points for the curve entering at the left edge.
			if (mt.get(4)[0] < getStartX()) {
				mt.remove(0);
				mt.remove(0);
			}
		}
	}

	private void drawMountain(Canvas canvas, Vector<float[]> mt) {
		if (mt.size() > (3)) {
			Path path = new Path();
			path.moveTo(getStartX(), getStartY() + getHeight());
			path.lineTo(mt.get(0)[0], mt.get(0)[1]);
			for (int u = 1; u < mt.size() - 1; u++) {
				float[] p3 = mt.get(u);
				float[] p1 = mt.get(u - 1);
				float[] p2 = mt.get(u + 1);
				// Each corner becomes a cubic from the midpoint before it to the midpoint after
				// it, with the corner itself as the second control point, which rounds the peaks
				// and valleys.
				path.cubicTo((p1[0] + p3[0]) / 2, (p1[1] + p3[1]) / 2,
						p3[0], p3[1], (p2[0] + p3[0]) / 2, (p2[1] + p3[1])
								/ 2);
			}
			path.lineTo(getStartX() + getWidth() / getScene_bg_scale(), getStartY() + getHeight());
			path.close();
			canvas.drawPath(path, paint);
		}
	}
	public void setColor_mountain(int[] color_mountain) {		
		// The first call shows the colors at once; later calls fade from the previous target
		// because ratio is reset to 0.
		if (this.color_mountain == null) {
			this.nowColor = color_mountain.clone();
			this.ratio = 1;
		} else {
			this.nowColor = this.color_mountain.clone();
			this.ratio = 0f;
		}
		this.color_mountain = color_mountain;
	}
}
