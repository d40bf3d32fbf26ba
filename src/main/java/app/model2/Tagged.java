/*
 * Pairs a text label with an integer count, both set by the constructor and read through getters.
 */
package app.model2;

public class Tagged {

    public String label;
    public int count;
    public int getCount(){
        return  count;
    }
    public Tagged(String label, int count){
        this.label = label;
        this.count = count;
    }
    public String getLabel() {
        return label;
    }
}
