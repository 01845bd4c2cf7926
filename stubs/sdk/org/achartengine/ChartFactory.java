package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the achartengine library, which no registry serves: plain renderer. The view it returns draws the axes, the x text labels and each series
 * as a line through dots, within the renderer's axis ranges.
 */
public class ChartFactory {

	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// Returns a plain View and checks nothing, whereas achartengine returns a GraphicalView
		// and throws IllegalArgumentException when dataset and renderer hold different numbers of
		// series.
		return new LineChartView(context, dataset, renderer);
	}

	private static class LineChartView extends View {
		private final XYMultipleSeriesDataset dataset;
		private final XYMultipleSeriesRenderer renderer;
		private float left, bottom, width, height;

		LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
		}

		private float x(double x) {
			return left + (float) ((x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin())) * width;
		}

		private float y(double y) {
			return bottom - (float) ((y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin())) * height;
		}

		/**
		 * Y-axis labels, titles and the legend, which achartengine draws, are never drawn here.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			float textSize = renderer.getLabelsTextSize();
			float margin = 2 * textSize + 10;
			left = margin;
			bottom = getHeight() - margin;
			width = getWidth() - 2 * margin;
			height = bottom - margin;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, margin, left, bottom, paint);
			canvas.drawLine(left, bottom, left + width, bottom, paint);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
				canvas.drawText(label.getValue(), x(label.getKey()), bottom + textSize + 4, paint);
			}
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				XYSeries series = dataset.getSeriesAt(i);
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				for (int k = 0; k < series.getItemCount(); k++) {
					float px = x(series.getX(k)), py = y(series.getY(k));
					if (k > 0) {
						canvas.drawLine(x(series.getX(k - 1)), y(series.getY(k - 1)), px, py, paint);
					}
					canvas.drawCircle(px, py, 4, paint);
				}
			}
		}
	}
}
