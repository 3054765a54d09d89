// Stand-in for ConvenientBanner's click listener (com.bigkoo, not served here).
package bannerlistener;

public interface OnBannerItemClickListener {
    /** position in the data list */
    void onItemClick(int position);
}
