/*
 * Declares the common parent interface for the document service contracts, with an enum that pairs
 * each document kind with a short string code.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

import java.io.Serializable;

public interface Doc extends IMutual {
    enum DOC_KIND_ENUM implements Serializable{
        /** 表示文档来源：接收外部来文 */
        DOC_IN("00I"),
        DOC_OUT("00U");

        String value;

        DOC_KIND_ENUM(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }
    }
}
