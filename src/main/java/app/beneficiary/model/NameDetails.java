/*
 * Holds two name parts for JSON mapping and offers seventeen reserved setters, numbered 01 through
 * 17, that accept a string and keep nothing. Only middleName and motherMaidenName ever carry data.
 */
package app.beneficiary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameDetails{
    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives: a string stays a String,
     * a number becomes a Double, an object becomes a map, and null stays null.
     */
    @SerializedName("MiddleName")
    @Expose
    public Object middleName;

    @SerializedName("MotherMaidenName")
    @Expose
    public Object motherMaidenName;

    public void setMiddleName(Object middleName) {
        this.middleName = middleName;
    }
    public void setMotherMaidenName(Object motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }


    // No-op setters: the values are not stored
    public void setReserved01(String reserved){

    }
    /**
     * Like every ReservedNN setter here, this discards its argument, so calling them in any order
     * has no effect.
     */
    public void setReserved02(String reserved){

    }
    public void setReserved03(String reserved){

    }
    public void setReserved04(String reserved){

    }
    public void setReserved05(String reserved){

    }
    public void setReserved06(String reserved){

    }
    public void setReserved07(String reserved){

    }

    public void setReserved08(String reserved){

    }

    public void setReserved09(String reserved){

    }

    public void setReserved10(String reserved){

    }
    public void setReserved11(String reserved){

    }

    public void setReserved12(String reserved){

    }
    public void setReserved13(String reserved){

    }
    public void setReserved14(String reserved){

    }

    public void setReserved15(String reserved){

    }

    public void setReserved16(String reserved){

    }

    public void setReserved17(String reserved){

    }


}
