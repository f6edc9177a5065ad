/*
 * Holds one answer, its answerer, its praise and comment counts, its comment list and its content
 * images, all filled through setters with no logic of its own.
 */
package com.bribetor.androidnma.domain;

import java.util.HashMap;
import java.util.List;

public class AnswerInfo {
    private String Id;//回答CIID
    private String Content;//回答内容
    private String anwserUserId;//回答者id
    private String anwserUserName;//回答者名字
    /**
     * Counts are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String commentNum;
    private String praiseNum;
    /**
     * Starts false, so an answer reads as not praised until setIsPraise(true) is called.
     */
    private boolean isPraise = false;
    private String answerTime;

    List<MineNewsCommentListInfo> commentList ;
    /**
     * Each image is a string-keyed map; the getter returns this same list, so changes through it
     * affect the object.
     */
    List<HashMap<String,String>> PicList;//回答内容图片集合

    public boolean isPraise() {
        return isPraise;
    }

    /**
     * The setter is named setIsPraise while the getter is isPraise().
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAnwserUserId() {
        return anwserUserId;
    }

    public void setAnwserUserId(String anwserUserId) {
        this.anwserUserId = anwserUserId;
    }

    public String getAnwserUserName() {
        return anwserUserName;
    }

    public void setAnwserUserName(String anwserUserName) {
        this.anwserUserName = anwserUserName;
    }

    public List<HashMap<String, String>> getPicList() {
        return PicList;
    }

    public void setPicList(List<HashMap<String, String>> picList) {
        PicList = picList;
    }

    public List<MineNewsCommentListInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MineNewsCommentListInfo> commentList) {
        this.commentList = commentList;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

}
