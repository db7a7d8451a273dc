/*
 * Pairs a left and a right background choice; the right one may be null, and haveR reports whether
 * it exists.
 */
package jp.co.ralmetia.boxfresh;

public class BkInfo {
    public Bk bkl;
    public Bk bkr;
    public BkInfo(Bk bkl, Bk bkr) {
        this.bkl = bkl;
        this.bkr = bkr;
    }
    public boolean haveR() {
        return bkr != null;
    }
    public Bk getLeft() {
        return bkl;
    }
    public Bk getRight() {
        return bkr;
    }
}
