// Stand-in for ConvenientBanner's page holder (com.bigkoo, not served here): makes and fills one page.
package bannerholder;

import android.content.Context;
import android.view.View;

public interface BannerHolder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
