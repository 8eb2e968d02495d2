/*
 * Stand-in for the ID-card OCR library's front-side result (the maker's library can't be had): the
 * fields read off the card and the path of the card's photo.
 */
package com.solmero.android.ocr.idcard;

public class IDCardFrontDto {
    private final String name;
    private final String idNumber;
    private final String address;
    private final String filepath;

    public IDCardFrontDto(String name, String idNumber, String address, String filepath) {
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.filepath = filepath;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    /** Path of the JPEG photo of the card's front side. */
    public String getFilepath() {
        return filepath;
    }
}
