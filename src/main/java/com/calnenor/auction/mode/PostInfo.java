/*
 * Holds one forum post parsed from a server JSON object: its author, time, title and text, and the
 * images named in its album string. It also keeps three counts as display text and the asking
 * member's like and collection flags.
 */
package com.calnenor.auction.mode;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A forum post; like and collection tell whether the member asking has liked or collected it. */
public class PostInfo implements Serializable {

    private int id;
    private String avatar = "";
    private String name = "";
    private String time = "";
    private String title = "";
    private String content = "";
    /**
     * Starts empty so that getImages has a list before parse runs; parse replaces it with whatever
     * Album.split returns.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * The counts are kept as the text the server sent, and no arithmetic is done on them here.
     */
    private String likeCount = "";
    private String commentCount = "";
    private String collectionCount = "";
    private boolean like;
    private boolean collection;

    public void parse(JSONObject json) {
        id = json.optInt("id");
        avatar = json.optString("avatar");
        name = json.optString("name");
        time = json.optString("time");
        title = json.optString("title");
        content = json.optString("content");
        images = Album.split(json.optString("album"));
        likeCount = json.optString("like_count");
        commentCount = json.optString("comment_count");
        collectionCount = json.optString("collection_count");
        // Only the value 1 counts as liked; 0, a missing key or any other number gives false, and
        // collection on the next line works the same way.
        like = json.optInt("is_like") == 1;
        collection = json.optInt("is_collection") == 1;
    }

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the field itself, so a caller that changes this list changes the post.
     */
    public List<String> getImages() {
        return images;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isCollection() {
        return collection;
    }
}
