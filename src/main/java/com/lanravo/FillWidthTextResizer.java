package com.lanravo;

import android.text.TextPaint;
import android.util.TypedValue;

import com.lanravo.android.client.ui.views.FillWidthTextView;

/**
 * Runnable posted by the view to fit its text to the content width; it changes only the font size,
 * not the view's width.
 */
public final class FillWidthTextResizer implements Runnable
{
  private FillWidthTextView fillTextView;

  public FillWidthTextResizer(FillWidthTextView fillTextView)
  {
    this.fillTextView = fillTextView;
  }

  // Attempt to resize text to match the view it's in
  @Override
  public final void run()
  {
    // Clear the flag indicating there's a resize request pending
    FillWidthTextView.resetNeedsFit(this.fillTextView, false);

    // Do nothing if no resize is needed or text/size is invalid
    if ((FillWidthTextView.getFitWidth(this.fillTextView) != this.fillTextView.getWidth() - (this.fillTextView.getPaddingLeft() + this.fillTextView.getPaddingRight())))
    {
      CharSequence text = this.fillTextView.getText();
      // Empty text or an unmeasured view gives no usable ratio, and a zero text width would make
      // the scale divide by zero.
      if ((text == null) || (text.length() == 0) || (this.fillTextView.getWidth() <= 0) || (this.fillTextView.getHeight() <= 0))
      {
        return;
      }

      // Some variables we need to perform the resize
      TextPaint paint = this.fillTextView.getPaint();
      float originalTextSize = paint.getTextSize();
      float textSize = originalTextSize;
      float textWidth = paint.measureText(text.toString());
      float targetWidth = this.fillTextView.getWidth() - (this.fillTextView.getPaddingLeft() + this.fillTextView.getPaddingRight());

      // Remember the widest target width fitted so far
      FillWidthTextView.setFitWidth(this.fillTextView, Math.max(FillWidthTextView.getFitWidth(this.fillTextView), (int) targetWidth));

      // Scale the text size so the text grows or shrinks along the x axis only
      textSize = (float) Math.floor(targetWidth / textWidth * textSize);

      // Update the font size accordingly
      this.fillTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
  }
}
