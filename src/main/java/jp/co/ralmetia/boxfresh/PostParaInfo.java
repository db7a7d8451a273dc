/*
 * Key and value pair, with no setters, that exec_post copies into its POST parameter map.
 */
package jp.co.ralmetia.boxfresh;

public class PostParaInfo {
    private String key_;
    private String value_;
    public PostParaInfo(String keyw, String val) {
        key_ = keyw; value_ = val;
    }
    public String getKey(){ return key_; }
    public String getValue(){ return value_; }
}
