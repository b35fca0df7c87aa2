/*
 * Holds one item of a trip plan and converts it to and from other forms. getJSONObject(itemNo,
 * method, seq) builds the request body for an item, with fields chosen by itemType. The
 * no-argument getJSONObject gives a short point-of-interest form. copyOfPoi and getPoiWrapper move
 * data between this bean and a PoiWrapper's SmPoi, deriving itemArea from the address when none is
 * set. equals and hashCode compare items by a per-itemType subset of fields, so collections treat
 * items with matching key fields as duplicates.
 */
package com.lorlalio.EYShangHai.activity.trip;

import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.utils.util.Const;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelBean implements Serializable, Cloneable {
    /**
     * Set to a random value on construction; copyOfTravel overwrites it. getJSONObject(itemNo,
     * method, seq) sends its seq parameter, not this field.
     */
    public int seq; // post json to server
    public int itemNo; // itemNo
    /**
     * Selects which fields are serialized, compared and hashed. 2 means colour and memo, 3 means
     * traffic fields, and 1 and 5–8 are keyed by itemTypeId.
     */
    public int itemType; // codeType
    public String itemTypeId; // code
    public String itemName; // text
    public String itemArea;
    public String colourCode;
    public String memo; // remarks

    public String trafficName;
    public int trafficType;
    public String departureTime;
    public String arrivalTime;
    public String departurePlace;
    public String arrivalPlace;
    public String departureAirport;
    public String arrivalAirport;
    public String company;
    public int isTransfer;

    public String text;
    public String defText;

    public String code;

    /**
     * Sent under the keys "lat" and "lon" by the no-argument getJSONObject.
     */
    public String lat;
    public String lng;

    public String sImgUrl;
    public String bImgUrl;
    /**
     * This list is shared by reference, not copied, by copyOfPoi, copyOfTravel, getPoiWrapper and
     * clone.
     */
    public List<String> lImg;

    public String hours;
    public String holiday;
    public String access;
    public String intro;
    public String price;

    public String addressText;
    public String zipcode;
    public String phoneNumber;
    public String orderUrl;
    public String isLike;
    public String yijapanScore;
    public int likeCnt;

    public TravelBean() {
        // Math.random is below 1, so the product is below Integer.MAX_VALUE. The cast truncates,
        // giving 0 to Integer.MAX_VALUE - 1, and two beans can get the same value.
        seq = (int) (Math.random() * Integer.MAX_VALUE);
    }

    @Override
    public String toString() {
        // yijapanScore and likeCnt are not included in this string.
        return "TravelBean [seq=" + seq + ", itemNo=" + itemNo + ", itemType=" + itemType + ", itemTypeId="
                + itemTypeId + ", itemName=" + itemName + ", itemArea=" + itemArea + ", colourCode=" + colourCode
                + ", memo=" + memo + ", trafficName=" + trafficName + ", trafficType="
                + trafficType + ", departureTime=" + departureTime + ", arrivalTime=" + arrivalTime
                + ", departurePlace=" + departurePlace + ", arrivalPlace=" + arrivalPlace + ", departureAirport="
                + departureAirport + ", arrivalAirport=" + arrivalAirport + ", company=" + company
                + ", isTransfer=" + isTransfer
                + ", text=" + text + ", defText=" + defText + ", code=" + code + ", lat=" + lat + ", lng=" + lng
                + ", sImgUrl=" + sImgUrl + ", bImgUrl=" + bImgUrl + ", lImg=" + lImg + ", hours=" + hours
                + ", holiday=" + holiday + ", access=" + access + ", intro=" + intro + ", price=" + price
                + ", addressText=" + addressText + ", zipcode=" + zipcode + ", phoneNumber=" + phoneNumber
                + ", orderUrl=" + orderUrl + ", isLike=" + isLike + "]";
    }

    /**
     * @param itemNo
     * @param method request method; seq is only sent for delete and update
     * @param seq
     * @return the item as a JSON object
     */
    public JSONObject getJSONObject(int itemNo, String method, int seq) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("itemNo", itemNo);
            obj.put("method", method);
            obj.put("itemType", itemType);
            obj.put("itemTypeId", itemTypeId);
            obj.put("itemName", itemName);
            obj.put("itemArea", itemArea);
            // Any other method string omits seq. method must not be null because equals is called
            // on it.
            if (method.equals("delete") || method.equals("update")) {
                obj.put("seq", seq); //update, delete
            }
            // Types not listed here, such as 1, send only the common fields. Example: itemType 3
            // with method "update" sends six common fields, seq and the ten traffic fields.
            switch (itemType) {
                case 2:
                    obj.put("colourCode", colourCode);
                    obj.put("memo", memo);
                    break;
                case 3:
                    obj.put("trafficName", trafficName);
                    obj.put("trafficType", trafficType);
                    obj.put("departureTime", departureTime);
                    obj.put("arrivalTime", arrivalTime);
                    obj.put("departurePlace", departurePlace);
                    obj.put("arrivalPlace", arrivalPlace);
                    obj.put("departureAirport", departureAirport);
                    obj.put("arrivalAirport", arrivalAirport);
                    obj.put("company", company);
                    obj.put("isTransfer", isTransfer);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    obj.put("code", code);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // Point-of-interest form: itemTypeId is sent as poiId and lng under "lon".
            obj.put("poiId", itemTypeId);
            obj.put("poiType", itemType);
            obj.put("lat", lat);
            obj.put("lon", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    // 重写equals方法
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TravelBean other = (TravelBean) obj;
        // Beans of different itemTypes are never equal.
        if (itemType != other.itemType) {
            return false;
        }

        // Within a type, only the key fields are compared, with equals called on this bean's
        // values. Types not listed, such as 4, are equal whenever itemType matches.
        switch (itemType) {
            case 2:
                if (!colourCode.equals(other.colourCode) || !memo.equals(other.memo)) {
                    return false;
                }
                break;
            case 3:
                if (!itemTypeId.equals(other.itemTypeId) || trafficType != other.trafficType) {
                    return false;
                }
                // The extra fields are compared only for trafficType 0. Other traffic types match
                // on itemTypeId and trafficType alone.
                if (trafficType == 0) {
                    if (!trafficName.equals(other.trafficName)
                            || !departureTime.equals(other.departureTime)
                            || !departurePlace.equals(other.departurePlace)
                            || !arrivalPlace.equals(other.arrivalPlace)) {
                        return false;
                    }
                }
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                if (!itemTypeId.equals(other.itemTypeId)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    // Uses only the fields that equals compares for each itemType.
    @Override
    public int hashCode() {
        // Example: itemType 1 with itemTypeId "x" hashes to 31 * 1 + "x".hashCode(). For type 3
        // the trafficType-0 fields are left out, which still gives equal beans equal hashes.
        int result = itemType;
        switch (itemType) {
            case 2:
                result = 31 * result + (colourCode == null ? 0 : colourCode.hashCode());
                result = 31 * result + (memo == null ? 0 : memo.hashCode());
                break;
            case 3:
                result = 31 * result + (itemTypeId == null ? 0 : itemTypeId.hashCode());
                result = 31 * result + trafficType;
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                result = 31 * result + (itemTypeId == null ? 0 : itemTypeId.hashCode());
                break;
            default:
                break;
        }
        return result;
    }

    public void copyOfPoi(PoiWrapper poi) {
        SmPoi tmpPoi = poi.getSmPoi();
        // Both itemTypeId and code take the POI's code. itemName uses getText(), while text takes
        // the raw field. price and isLike are not copied.
        itemType = tmpPoi.codeType;
        itemName = tmpPoi.getText();
        text = tmpPoi.text;
        itemTypeId = tmpPoi.code;
        hours = tmpPoi.hours;
        code = tmpPoi.code;
        access = tmpPoi.access;
        lImg = tmpPoi.lImg;
        addressText = tmpPoi.addressText;
        bImgUrl = tmpPoi.bImgUrl;
        holiday = tmpPoi.holiday;
        zipcode = tmpPoi.zipcode;
        orderUrl = tmpPoi.orderUrl;
        sImgUrl = tmpPoi.sImgUrl;
        phoneNumber = tmpPoi.phoneNumber;
        intro = tmpPoi.intro;
        defText = tmpPoi.defText;
        lng = tmpPoi.lng;
        lat = tmpPoi.lat;
        yijapanScore = tmpPoi.getYijapanScore();
        likeCnt = tmpPoi.getLikeCnt();
        // itemArea is derived only when empty, so a value set earlier survives later copies.
        if (itemArea == null || itemArea.isEmpty()) {
            itemArea = "";
            int index = 0;
            if (tmpPoi.addressText != null) {
                // An address longer than three characters after trimming is cut to its first four
                // characters. A shorter address is used whole and untrimmed. A null address leaves
                // itemArea as "".
                if (tmpPoi.addressText.trim().length() > 3) {
                    String temp = tmpPoi.addressText.trim();
                    if (temp.length() >= 4) {
                        temp = temp.substring(0, 4);
                    } else if (temp.length() >= 3) {
                        temp = temp.substring(0, 3);
                    } else if (temp.length() >= 2) {
                        temp = temp.substring(0, 2);
                    }

                    // Entries of Const.DDFX_STRINGS are tried in order. The first one found after
                    // position 0 ends the area at the character where that match starts. Example:
                    // a match at index 2 of the four-character prefix makes itemArea the first
                    // three characters. With no match itemArea stays "".
                    for (int i = 0; i < Const.DDFX_STRINGS.length; i++) {
                        index = temp.indexOf(Const.DDFX_STRINGS[i]);
                        if (index > 0) {
                            itemArea = temp.substring(0, index + 1);
                            break;
                        }
                    }
                } else {
                    itemArea = tmpPoi.addressText;
                }
            }
        }
    }

    public void copyOfTravel(TravelBean travel) {
        // Copies the common, POI and score fields. colourCode, memo and every traffic field keep
        // this bean's own values.
        seq = travel.seq;
        itemNo = travel.itemNo;
        itemType = travel.itemType;
        itemTypeId = travel.itemTypeId;
        itemName = travel.itemName;
        itemArea = travel.itemArea;

        text = travel.text;
        defText = travel.defText;
        code = travel.code;

        lat = travel.lat;
        lng = travel.lng;

        sImgUrl = travel.sImgUrl;
        bImgUrl = travel.bImgUrl;
        lImg = travel.lImg;
        hours = travel.hours;
        holiday = travel.holiday;
        access = travel.access;
        intro = travel.intro;
        price = travel.price;

        addressText = travel.addressText;
        zipcode = travel.zipcode;
        phoneNumber = travel.phoneNumber;
        orderUrl = travel.orderUrl;
        yijapanScore = travel.yijapanScore;
        likeCnt = travel.likeCnt;
        isLike = travel.isLike;
    }

    /**
     * Applies the same rule as copyOfPoi but always runs and overwrites itemArea. A null address,
     * or a long address with no match, leaves itemArea unchanged.
     */
    public void setItemArea(String address) {
        int index = 0;
        if (address != null) {
            if (address.trim().length() > 3) {
                String temp = address.trim().substring(0, 4);
                for (int i = 0; i < Const.DDFX_STRINGS.length; i++) {
                    index = temp.indexOf(Const.DDFX_STRINGS[i]);
                    if (index > 0) {
                        itemArea = temp.substring(0, index + 1);
                        break;
                    }
                }
            } else {
                itemArea = address;
            }
        }
    }

    public PoiWrapper getPoiWrapper() {
        // Reverses copyOfPoi: itemTypeId becomes code and itemName becomes text.
        SmPoi tmpPoi = new SmPoi();
        tmpPoi.hours = hours;
        tmpPoi.code = itemTypeId;
        tmpPoi.access = access;
        tmpPoi.lImg = lImg;
        tmpPoi.addressText = addressText;
        tmpPoi.bImgUrl = bImgUrl;
        tmpPoi.holiday = holiday;
        tmpPoi.zipcode = zipcode;
        tmpPoi.orderUrl = orderUrl;
        tmpPoi.sImgUrl = sImgUrl;
        tmpPoi.phoneNumber = phoneNumber;
        tmpPoi.price = price;
        tmpPoi.intro = intro;
        tmpPoi.text = itemName;
        tmpPoi.defText = defText;
        tmpPoi.lat = lat;
        tmpPoi.lng = lng;
        // Only the string "1" marks the item as liked. null or any other value maps to
        // PoiIsLikeNo's ordinal.
        if ("1".equals(isLike)) {
            tmpPoi.isLike = SmPoi.PoiIsLike.PoiIsLikeYes.ordinal();
        } else {
            tmpPoi.isLike =  SmPoi.PoiIsLike.PoiIsLikeNo.ordinal();
        }

        tmpPoi.codeType = itemType;
        // Always marks the POI as not deleted.
        tmpPoi.deleteFlg = SmPoi.PoiDeleteFlg.PoiDeleteFlgNo.ordinal();
        // A null or empty score is given as "0.0".
        tmpPoi.yijapanScore = "0.0";
        if ((yijapanScore != null) && (!yijapanScore.isEmpty())) {
            tmpPoi.yijapanScore = yijapanScore;
        }
        tmpPoi.likeCnt = likeCnt;

        return new PoiWrapper(tmpPoi);
    }

    public Object clone() {
        TravelBean o = null;
        try {
            // Makes a shallow copy, so lImg and all strings are shared with the clone. The class
            // implements Cloneable, so super.clone does not throw here and the catch branch is not
            // reached.
            o = (TravelBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
