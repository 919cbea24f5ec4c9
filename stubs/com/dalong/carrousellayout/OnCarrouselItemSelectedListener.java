// Stand-in for the CarrouselLayout widget: told which child was turned to the front.
package com.dalong.carrousellayout;

import android.view.View;

public interface OnCarrouselItemSelectedListener {
    void selected(View view, int position);
}
