// Stand-in for ConvenientBanner's holder factory (com.bigkoo, not served here): one new BannerHolder per page.
package bannerholder;

public interface BannerHolderCreator<H extends BannerHolder<?>> {
    H create();
}
