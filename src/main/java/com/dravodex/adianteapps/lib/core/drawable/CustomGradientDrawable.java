package com.dravodex.adianteapps.lib.core.drawable;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * A linear gradient from startColor at (startX, startY) to endColor at (endX, endY), both points
 * given as fractions of the bounds. The colour halfway between the two falls at gradientPoint (0 to
 * 1) of the way. The corners are rounded by cornerRadius pixels.
 */
public class CustomGradientDrawable extends PaintDrawable {

	public CustomGradientDrawable(final float startX, final float startY, final int startColor,
								  final float endX, final float endY, final int endColor,
								  final double gradientPoint, int cornerRadius) {
		super();
		setCornerRadius(cornerRadius);

		final int middleColor = Color.argb(
				(Color.alpha(startColor) + Color.alpha(endColor)) / 2,
				(Color.red(startColor) + Color.red(endColor)) / 2,
				(Color.green(startColor) + Color.green(endColor)) / 2,
				(Color.blue(startColor) + Color.blue(endColor)) / 2);

		setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(startX * width, startY * height, endX * width, endY * height,
						new int[] { startColor, middleColor, endColor },
						new float[] { 0f, (float) gradientPoint, 1f }, Shader.TileMode.CLAMP);
			}
		});
	}
}
