/*
 * Bundles the text, image and link data for one share action, plus an optional callback kept
 * alongside them. Callers build it with one of the constructors, adjust fields through the setters
 * and read them back through the getters. toString prints every field except the callback.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

public class ShareEntry {
    private String title;
    private String content;
    private String imgUrl;
    private String pageUrl;
    private String imgPath;
    /**
     * Null unless a caller passes one through the callback constructor or setShareCallback, so
     * getShareCallback can return null.
     */
    private GarsavioShareDialog.ShareCallback mShareCallback = null;

    /**
     * Content-only entry: title, both URLs and imgPath stay null.
     */
    public ShareEntry(String content) {
        this.content = content;
    }

    public ShareEntry(String title, String imgUrl, String content, String pageUrl) {
        super();
        this.title = title;
        this.imgUrl = imgUrl;
        this.content = content;
        this.pageUrl = pageUrl;
    }


    public ShareEntry(String title, String imgUrl, String content,
                      String pageUrl, String imgPath) {
        super();
        this.title = title;
        this.imgUrl = imgUrl;
        this.content = content;
        this.pageUrl = pageUrl;
        this.imgPath = imgPath;
    }

    /**
     * Chains to the four-argument constructor, so imgPath stays null here and must be set with
     * setImgPath if needed.
     */
    public ShareEntry(String shareTitle, String shareImgUrl,
                      String shareContent, String sharePageUrl,
                      GarsavioShareDialog.ShareCallback callback) {
        this(shareTitle, shareImgUrl, shareContent, sharePageUrl);
        mShareCallback = callback;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GarsavioShareDialog.ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public void setShareCallback(GarsavioShareDialog.ShareCallback callback) {
        mShareCallback = callback;
    }

    /**
     * Leaves out mShareCallback; null fields print as the text null, for example title='null'.
     */
    @Override
    public String toString() {
        return "ShareEntry{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
