/*
 * Scales neighbouring ViewPager pages down as they slide away and shifts them toward the centre.
 */
package science.facts.amazingfacts;

import android.view.View;

import com.eftimoff.viewpagertransformers.BaseTransformer;

public class ZoomOutSlideTransformer extends BaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View view, float position) {
        if (position >= -1 || position <= 1) {

            float height = view.getHeight();
            // Scale falls with distance but never below 0.85: position 0.1 gives 0.9, and position
            // 0.5 gives 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = height * (1 - scaleFactor) / 2;
            float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;

            view.setPivotY(0.5f * height);
            if (position < 0) {

                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                // With height 1000 and width 600 at scale 0.9, the margins are 50 and 30, so a
                // page at position 0.1 shifts by -30 + 25 = -5.
                view.setTranslationX(-horzMargin + vertMargin / 2);

            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        }


    }
}
