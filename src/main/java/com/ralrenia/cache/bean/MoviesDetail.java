/*
 * Serializable model of one movie's detail data: ids, title, media URLs, counts, purchase and
 * user-state flags, tags, stars, ads, preview moments and related entries. It is pure data with
 * unchecked getters and setters, so unset strings, lists and objects stay null and unset ints stay
 * 0. Several values appear in more than one form, such as click counts as an int and two strings,
 * or tags as an id string and a list. Nothing in the class keeps these forms in agreement.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Advertisment;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the JVM computes one from the fields, so changing the field
 * set breaks reading previously serialized instances. Each reference field's class (Actor,
 * VideoTag, Advertisment, MoviesPreview, MoviesBt, MoviesProduct, Definition) must also be
 * Serializable, or writeObject throws NotSerializableException.
 */
public class MoviesDetail implements Serializable {
    /**
     * id
     */
    private String id;
    /**
     * 明星id
     */
    private String star_ids;
    /**
     * 标签，逗号隔开
     */
    private String tag_ids;
    private String title;
    /**
     * 图片
     */
    private String cover;
    private String gif;
    /**
     * score is a String, so no numeric range is enforced here, and any comparison needs parsing
     * first.
     */
    private String score;
    private String url;

    /**
     * Unlike the int flags below, allow_download is a String, so an absent value is null rather
     * than 0.
     */
    private String allow_download;//是否允许缓存下载

    public String getAllow_download() {
        return allow_download;
    }

    public void setAllow_download(String allow_download) {
        this.allow_download = allow_download;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    /**
     * 时间
     */
    private String create_time;
    /**
     * Raw counts held as ints; each is 0 when unset, which looks the same as a real zero.
     */
    private int click_num;
    private int like_num;
    private int up_num;
    private int down_num;

    private int comment_num;
    private String detail;

    /**
     * Text forms of the click and comment counts; setting click_num or comment_num does not update
     * them.
     */
    private String click_num_str;
    private String comment_num_str;

    /**
     * is_buy, type and price make up the same trio that TagFilterMvListAdapter passes from
     * MoviesAndTag to CommonUtils.showBuyStatus.
     */
    private int is_buy;
    private int type;
    /**
     * price is text, not a number, so amounts are neither checked nor rounded here.
     */
    private String price;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }


    /**
     * up_down is a single int kept apart from up_num and down_num; nothing links it to those
     * counts.
     */
    private int up_down;

    private int is_folder;//是否加入观看列表

    private int percent;
    private String up_tips;

    private String number;
    /**
     * is_like and is_cache are int flags that default to 0 when never set.
     */
    private int is_like;
    private int is_cache;

    private List<Actor> stars;

    /**
     * Tag objects, held separately from the comma-separated tag_ids string; the two are never
     * reconciled.
     */
    private List<VideoTag> tags;
    private Advertisment top_adv;
    private Advertisment middle_adv;
    /**
     * Preview moments; null rather than empty when unset.
     */
    private List<MoviesPreview> hots;

    private List<MoviesBt> bts;

    private MoviesProduct product;

    /**
     * click_num_wan is a third form of the click count, alongside click_num and click_num_str.
     */
    private String click_num_wan;


    private Definition definition;

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public String getClick_num_wan() {
        return click_num_wan;
    }

    public void setClick_num_wan(String click_num_wan) {
        this.click_num_wan = click_num_wan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStar_ids() {
        return star_ids;
    }

    public void setStar_ids(String star_ids) {
        this.star_ids = star_ids;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getUp_num() {
        return up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public int getDown_num() {
        return down_num;
    }

    public void setDown_num(int down_num) {
        this.down_num = down_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getClick_num_str() {
        return click_num_str;
    }

    public void setClick_num_str(String click_num_str) {
        this.click_num_str = click_num_str;
    }

    public String getComment_num_str() {
        return comment_num_str;
    }

    public void setComment_num_str(String comment_num_str) {
        this.comment_num_str = comment_num_str;
    }

    public int getUp_down() {
        return up_down;
    }

    public void setUp_down(int up_down) {
        this.up_down = up_down;
    }

    public int getIs_folder() {
        return is_folder;
    }

    public void setIs_folder(int is_folder) {
        this.is_folder = is_folder;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getUp_tips() {
        return up_tips;
    }

    public void setUp_tips(String up_tips) {
        this.up_tips = up_tips;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_cache() {
        return is_cache;
    }

    public void setIs_cache(int is_cache) {
        this.is_cache = is_cache;
    }

    public List<Actor> getStars() {
        return stars;
    }

    public void setStars(List<Actor> stars) {
        this.stars = stars;
    }

    /**
     * List getters return the stored reference, so a caller that adds or removes items changes
     * this object's own list.
     */
    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public Advertisment getTop_adv() {
        return top_adv;
    }

    public void setTop_adv(Advertisment top_adv) {
        this.top_adv = top_adv;
    }

    public Advertisment getMiddle_adv() {
        return middle_adv;
    }

    public void setMiddle_adv(Advertisment middle_adv) {
        this.middle_adv = middle_adv;
    }

    public List<MoviesPreview> getHots() {
        return hots;
    }

    public void setHots(List<MoviesPreview> hots) {
        this.hots = hots;
    }

    public List<MoviesBt> getBts() {
        return bts;
    }

    public void setBts(List<MoviesBt> bts) {
        this.bts = bts;
    }

    public MoviesProduct getProduct() {
        return product;
    }

    public void setProduct(MoviesProduct product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
