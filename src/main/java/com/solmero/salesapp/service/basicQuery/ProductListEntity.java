/*
 * Holds a product list read from JSON. The outer object carries a list of Product entries, and
 * each Product exposes its fields through getters only, so the JSON reader fills them rather than
 * callers. Keys in the payload that match no field are skipped at both levels instead of failing.
 * The exception is deadLine, which is transient and set from outside through setDeadLine.
 */
package com.solmero.salesapp.service.basicQuery;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListEntity implements Entity {

    /**
     * Stays null, not empty, when the payload has no productList key, so check before iterating.
     */
    private ArrayList<Product> productList;

    public ArrayList<Product> getProductList() {
        return productList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Product implements Entity{
        private String url;
        private String name;
        private String label;
        /**
         * Array fields such as this one stay null when their key is missing from the JSON.
         */
        private String[] access_conditions;
        private String amount;
        private String[] interest_and_fee;
        private String customer;
        private String duration;
        private String payment_method;
        private String[] doc_list;
        /**
         * Transient, so Java serialization leaves it out; it is the only Product field with a
         * setter.
         */
        private transient List<String> deadLine;

        public String[] getAccess_conditions() {
            return access_conditions;
        }

        public String getAmount() {
            return amount;
        }

        public String getCustomer() {
            return customer;
        }

        public List<String> getDeadLine() {
            return deadLine;
        }

        public String[] getDoc_list() {
            return doc_list;
        }

        public String getDuration() {
            return duration;
        }

        public String[] getInterest_and_fee() {
            return interest_and_fee;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getUrl() {
            return url;
        }

        public void setDeadLine(List<String> deadLine) {
            this.deadLine = deadLine;
        }
    }
}
