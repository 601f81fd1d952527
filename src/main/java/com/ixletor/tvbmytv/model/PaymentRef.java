/*
 * Carries a payment reference; the no-arg constructor starts every field as an empty string.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class PaymentRef implements Serializable{
    public String objClass, req_reference_number,user_id;

    public PaymentRef(){
        objClass = "";
        req_reference_number = "";
        user_id = "";
    }

}
