/*
 * Holds a pair of an id and a display label, and supplies fixed lists of such pairs for choice
 * fields such as company type, education level, loan purpose and maturity. Each static builder
 * makes a new ArrayList on every call, so a caller can change its list without affecting other
 * callers. toString returns only the label, so views that show objects through toString show
 * labels, while toPairString keeps the id as well. The nested enum only names kinds of lists, and
 * nothing in this class links its constants to the builders.
 */
package com.solmero.salesapp.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID, so instances can be put into a Bundle or Intent
 * extra as Serializable.
 */
public class KeyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The value a choice stands for; the builders use upper-case codes, month and year tokens,
     * lower-case words or plain numbers.
     */
    private String id;

    /**
     * The text shown for a choice; it stays null when the no-argument constructor is used and
     * setLabel is never called.
     */
    private String label;

    /**
     * Leaves both fields null, for callers that fill them through the setters.
     */
    public KeyValue() {
    }

    public KeyValue(String id, String label) {
        setId(id);
        setLabel(label);
    }

    /**
     * Returns the same eleven pairs, in the same order, as getCompanyTypesTest.
     */
    public static List<KeyValue> geFinancialsTypesTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("GOVERNMENT_AGENCY", "Goverment agency"));
        keyVals.add(new KeyValue("LOCAL_GOVERNMENT", "Local goverment"));
        keyVals.add(new KeyValue("EDUCATION", "Education"));
        keyVals.add(new KeyValue("MILITARY", "Military"));
        keyVals.add(new KeyValue("SELF_EMPLOYED", "Self employed"));
        keyVals.add(new KeyValue("PUBLICLY_TRADED", "Publicity"));
        keyVals.add(new KeyValue("CHINESE_FOREIGN_JOINT_VENTURE", "Joint venture"));
        keyVals.add(new KeyValue("WHOLLY_FOREIGN_OWNED_ENTERPRISE", "Enterprenur"));
        keyVals.add(new KeyValue("LOCAL_COMMUNAL_ENTERPRISE", "Local comunal enterprise"));
        keyVals.add(new KeyValue("SOE", "Soe"));
        keyVals.add(new KeyValue("OTHER", "Other"));
        return keyVals;
    }

    /**
     * Six segment pairs, ending with OTHER.
     */
    public static List<KeyValue> getCompanySegmentsTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();

        keyVals.add(new KeyValue("RETAIL", "Retail"));
        keyVals.add(new KeyValue("INFORMATION_TECHNOLOGY", "Information technology"));
        keyVals.add(new KeyValue("COMMUNICATION_ELECTRONICS", "Communication electronics"));
        keyVals.add(new KeyValue("FINANCIAL", "Financial"));
        keyVals.add(new KeyValue("ART", "Art"));
        keyVals.add(new KeyValue("OTHER", "Other"));
        return keyVals;
    }

    public static List<KeyValue> getCompanyTypesTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("GOVERNMENT_AGENCY", "Goverment agency"));
        keyVals.add(new KeyValue("LOCAL_GOVERNMENT", "Local goverment"));
        keyVals.add(new KeyValue("EDUCATION", "Education"));
        keyVals.add(new KeyValue("MILITARY", "Military"));
        keyVals.add(new KeyValue("SELF_EMPLOYED", "Self employed"));
        keyVals.add(new KeyValue("PUBLICLY_TRADED", "Publicity"));
        keyVals.add(new KeyValue("CHINESE_FOREIGN_JOINT_VENTURE", "Joint venture"));
        keyVals.add(new KeyValue("WHOLLY_FOREIGN_OWNED_ENTERPRISE", "Enterprenur"));
        keyVals.add(new KeyValue("LOCAL_COMMUNAL_ENTERPRISE", "Local comunal enterprise"));
        keyVals.add(new KeyValue("SOE", "Soe"));
        keyVals.add(new KeyValue("OTHER", "Other"));
        return keyVals;
    }

    /**
     * Seven levels, ordered from highest to lowest.
     */
    public static List<KeyValue> getEducationalLevelTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("PHD_AND_ABOVE", "Phd or Above"));
        keyVals.add(new KeyValue("MASTERS", "Masters"));
        keyVals.add(new KeyValue("BACHELOR", "Bachelor"));
        keyVals.add(new KeyValue("UNGRADUATE", "Ungraduate"));
        keyVals.add(new KeyValue("HIGH_SCHOOL", "High school"));
        keyVals.add(new KeyValue("SECONDARY_OR_VOCATIONAL", "Secondary or vocational"));
        keyVals.add(new KeyValue("MIDDLE_SCHOOL_OR_BELLOW", "Middle school or below"));
        return keyVals;
    }

    public static List<KeyValue> getHouseStatusTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("OWN", "Own"));
        keyVals.add(new KeyValue("RENT", "Rent"));
        keyVals.add(new KeyValue("MORTGAGE", "Mortgage"));
        return keyVals;
    }

    public static List<KeyValue> getMaritalStatusTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("SINGLE", "Single"));
        keyVals.add(new KeyValue("MARRIED", "Married"));
        keyVals.add(new KeyValue("DIVORCED", "Divorced"));
        return keyVals;
    }

    /**
     * Ids are unit-and-count tokens and labels are their short forms, for example Month18 shows as
     * 18m; the five entries run from shortest to longest term.
     */
    public static List<KeyValue> getMaturityTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        keyVals.add(new KeyValue("Month3", "3m"));
        keyVals.add(new KeyValue("Month6", "6m"));
        keyVals.add(new KeyValue("Month9", "9m"));
        keyVals.add(new KeyValue("Year1", "1y"));
        keyVals.add(new KeyValue("Month18", "18m"));
        return keyVals;
    }

    /**
     * Built by a loop rather than listed: i from 1 to 10 gives id "1" with label "1 year" up to id
     * "10" with label "10 year", since the label adds the same word for every count.
     */
    public static List<KeyValue> getTenureTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();
        for (int i = 1; i <= 10; i++) {
            keyVals.add(new KeyValue(String.valueOf(i), i + " " + "year"));
        }
        return keyVals;
    }

    /**
     * Seven brackets from under one year to over ten; labels are ranges such as "2-4" for id
     * FROM_2_TO_4.
     */
    public static List<KeyValue> getYearsLivedTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();

        keyVals.add(new KeyValue("LESS_THAN_ONE", "< 1"));
        keyVals.add(new KeyValue("FROM_1_TO_2", "1-2"));
        keyVals.add(new KeyValue("FROM_2_TO_4", "2-4"));
        keyVals.add(new KeyValue("FROM_4_TO_6", "4-6"));
        keyVals.add(new KeyValue("FROM_6_TO_8", "6-8"));
        keyVals.add(new KeyValue("FROM_8_TO_10", "8-10"));
        keyVals.add(new KeyValue("MORE_THAN_10", ">10"));

        return keyVals;
    }

    /**
     * Eight purposes with lower-case ids, ending with other.
     */
    public static List<KeyValue> getloanPurposesTest() {
        List<KeyValue> keyVals = new ArrayList<KeyValue>();

        keyVals.add(new KeyValue("employment_assistance", "Employment Assistance"));
        keyVals.add(new KeyValue("study_abroad", "Study Abroad"));
        keyVals.add(new KeyValue("consumer_durables", "Consumer Durables"));
        keyVals.add(new KeyValue("house_renovation", "House Renovation"));
        keyVals.add(new KeyValue("training", "Training"));
        keyVals.add(new KeyValue("travel", "Travel"));
        keyVals.add(new KeyValue("wedding", "Wedding"));
        keyVals.add(new KeyValue("other", "Other"));

        return keyVals;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Joins id and label with '=', so KeyValue("SOE", "Soe") gives "SOE=Soe"; a null field appears
     * as the text null.
     */
    public String toPairString() {
        return getId() + "=" + getLabel();
    }

    /**
     * Returns the label alone, which may be null.
     */
    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Names fourteen kinds of key-value lists; the constants carry no data of their own.
     */
    public enum SLKeyVal {
        // 金融机构
        FinancialInstitution,
        // 省份城市映射
        ProvinceCityMap,
        // 中国地区
        ChineseProvince,
        // 公司类型
        CompanyType,
        // 贷款目的
        LoanPurpose,
        // 客户居住年限
        YearsLived,
        // CompanySegment
        CompanySegment,
        // CompanySize
        CompanySize,
        // EducationLevel
        EducationLevel,
        // LoanMaturity
        LoanMaturity,
        // HouseStatus
        HouseStatus,
        // MaritalStatus
        MaritalStatus,
        // 贷款类别
        LoanCategory,
        // 初始额度
        LoanLimits,
    }
}
