/*
 * Holds one list of nested Comment entries, each carrying comment text and an image link. The
 * outer getter returns the stored list, or null if it was never set.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * The data of config/comment: member comments with their avatars.
 */
public class UserCommentsBean {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Static nested and given an explicit no-argument constructor, so entries can be created
     * without an outer UserCommentsBean.
     */
    public static class Comment {
        private String comment;
        private String imgUrl;

        public Comment() {
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
