/*
 * Holds a form's state as flat fields: seven numbered sections, then extra, primary and secondary
 * sections, each a title, label, value, code and flag, plus an option text and flag and general
 * texts and counters. Every field has one getter and setter that store or return it unchanged,
 * with no checks or links between fields. Strings start as null, flags as false, ints as 0, except
 * the prefix, suffix and unit texts, which start as "".
 */
package app.core.model;

public class FormData extends BaseModel {

    // numbered sections, each a title, three texts and a flag
    public String section1Title;
    /**
     * Within a section the four strings start as null and the flag as false; nothing ties the flag
     * to whether the texts are set, so a section can be enabled with all texts null.
     */
    public String section1Label;
    public String section1Value;
    public String section1Code;
    /**
     * A primitive boolean cannot be null, so a false here looks the same as a flag never set; code
     * that needs to tell the two apart cannot do it from this field.
     */
    public boolean section1Enabled;

    public String section2Title;
    public String section2Label;
    public String section2Value;
    public String section2Code;
    public boolean section2Enabled;

    public String section3Title;
    public String section3Label;
    public String section3Value;
    public String section3Code;
    public boolean section3Enabled;

    public String section4Title;
    public String section4Label;
    public String section4Value;
    public String section4Code;
    public boolean section4Enabled;

    public String section5Title;
    public String section5Label;
    public String section5Value;
    public String section5Code;
    public boolean section5Enabled;

    public String section6Title;
    public String section6Label;
    public String section6Value;
    public String section6Code;
    public boolean section6Enabled;

    public String section7Title;
    public String section7Label;
    public String section7Value;
    public String section7Code;
    public boolean section7Enabled;

    // further sections of the same shape
    public String extraTitle;
    /**
     * Sections are separate named fields, not entries in an array or list, so adding one means new
     * fields and a getter and setter for each, and no loop can walk the sections by index.
     */
    public String extraLabel;
    public String extraValue;
    public String extraCode;
    public boolean extraEnabled;

    /**
     * The option has only a text and a flag, not the title, label, value and code set the sections
     * carry.
     */
    public String optionText;
    public boolean optionEnabled;

    /**
     * Primary and secondary repeat the section shape under their own names; their flags also start
     * false.
     */
    public String primaryTitle;
    public String primaryLabel;
    public String primaryValue;
    public String primaryCode;
    public boolean primaryEnabled;

    public String secondaryTitle;
    public String secondaryLabel;
    public String secondaryValue;
    public String secondaryCode;
    public boolean secondaryEnabled;

    // general fields
    public String titleText;
    /**
     * These general texts start as null, so joining one into other text before it is set yields
     * the characters "null".
     */
    public String subtitleText;
    public String descriptionText;
    public String dateText;
    public String categoryText;
    public String typeText;
    public String messageText;
    public String noteText;
    /**
     * The four ints start at 0 and their setters accept any int, so minValue may exceed maxValue
     * and count may exceed total; nothing here checks either relation.
     */
    public int count = 0;
    public int total = 0;
    public int minValue = 0;
    public int maxValue = 0;
    /**
     * These three start as "" rather than null, so their getters return empty text before any
     * setter runs, unlike the general texts above.
     */
    public String prefixText = "";
    public String suffixText = "";
    public String unitText = "";

    // section 1
    public String getSection1Title() { return section1Title; }
    /**
     * Each setter replaces the field outright, null included, and the getter hands back whatever
     * was last stored.
     */
    public void setSection1Title(String section1Title) { this.section1Title = section1Title; }

    public String getSection1Label() { return section1Label; }
    public void setSection1Label(String section1Label) { this.section1Label = section1Label; }

    public String getSection1Value() { return section1Value; }
    public void setSection1Value(String section1Value) { this.section1Value = section1Value; }

    public String getSection1Code() { return section1Code; }
    public void setSection1Code(String section1Code) { this.section1Code = section1Code; }

    /**
     * The boolean getter uses the is prefix, which the JavaBeans convention expects for a
     * primitive boolean property, so bean tools pair it with the setter as property
     * section1Enabled.
     */
    public boolean isSection1Enabled() { return section1Enabled; }
    public void setSection1Enabled(boolean section1Enabled) { this.section1Enabled = section1Enabled; }

    // section 2
    public String getSection2Title() { return section2Title; }
    public void setSection2Title(String section2Title) { this.section2Title = section2Title; }

    public String getSection2Label() { return section2Label; }
    public void setSection2Label(String section2Label) { this.section2Label = section2Label; }

    public String getSection2Value() { return section2Value; }
    public void setSection2Value(String section2Value) { this.section2Value = section2Value; }

    public String getSection2Code() { return section2Code; }
    public void setSection2Code(String section2Code) { this.section2Code = section2Code; }

    public boolean isSection2Enabled() { return section2Enabled; }
    public void setSection2Enabled(boolean section2Enabled) { this.section2Enabled = section2Enabled; }

    // section 3
    public String getSection3Title() { return section3Title; }
    public void setSection3Title(String section3Title) { this.section3Title = section3Title; }

    public String getSection3Label() { return section3Label; }
    public void setSection3Label(String section3Label) { this.section3Label = section3Label; }

    public String getSection3Value() { return section3Value; }
    public void setSection3Value(String section3Value) { this.section3Value = section3Value; }

    public String getSection3Code() { return section3Code; }
    public void setSection3Code(String section3Code) { this.section3Code = section3Code; }

    public boolean isSection3Enabled() { return section3Enabled; }
    public void setSection3Enabled(boolean section3Enabled) { this.section3Enabled = section3Enabled; }

    // section 4
    public String getSection4Title() { return section4Title; }
    public void setSection4Title(String section4Title) { this.section4Title = section4Title; }

    public String getSection4Label() { return section4Label; }
    public void setSection4Label(String section4Label) { this.section4Label = section4Label; }

    public String getSection4Value() { return section4Value; }
    public void setSection4Value(String section4Value) { this.section4Value = section4Value; }

    public String getSection4Code() { return section4Code; }
    public void setSection4Code(String section4Code) { this.section4Code = section4Code; }

    public boolean isSection4Enabled() { return section4Enabled; }
    public void setSection4Enabled(boolean section4Enabled) { this.section4Enabled = section4Enabled; }

    // section 5
    public String getSection5Title() { return section5Title; }
    public void setSection5Title(String section5Title) { this.section5Title = section5Title; }

    public String getSection5Label() { return section5Label; }
    public void setSection5Label(String section5Label) { this.section5Label = section5Label; }

    public String getSection5Value() { return section5Value; }
    public void setSection5Value(String section5Value) { this.section5Value = section5Value; }

    public String getSection5Code() { return section5Code; }
    public void setSection5Code(String section5Code) { this.section5Code = section5Code; }

    public boolean isSection5Enabled() { return section5Enabled; }
    public void setSection5Enabled(boolean section5Enabled) { this.section5Enabled = section5Enabled; }

    // section 6
    public String getSection6Title() { return section6Title; }
    public void setSection6Title(String section6Title) { this.section6Title = section6Title; }

    public String getSection6Label() { return section6Label; }
    public void setSection6Label(String section6Label) { this.section6Label = section6Label; }

    public String getSection6Value() { return section6Value; }
    public void setSection6Value(String section6Value) { this.section6Value = section6Value; }

    public String getSection6Code() { return section6Code; }
    public void setSection6Code(String section6Code) { this.section6Code = section6Code; }

    public boolean isSection6Enabled() { return section6Enabled; }
    public void setSection6Enabled(boolean section6Enabled) { this.section6Enabled = section6Enabled; }

    // section 7
    public String getSection7Title() { return section7Title; }
    public void setSection7Title(String section7Title) { this.section7Title = section7Title; }

    public String getSection7Label() { return section7Label; }
    public void setSection7Label(String section7Label) { this.section7Label = section7Label; }

    public String getSection7Value() { return section7Value; }
    public void setSection7Value(String section7Value) { this.section7Value = section7Value; }

    public String getSection7Code() { return section7Code; }
    public void setSection7Code(String section7Code) { this.section7Code = section7Code; }

    public boolean isSection7Enabled() { return section7Enabled; }
    public void setSection7Enabled(boolean section7Enabled) { this.section7Enabled = section7Enabled; }

    // extra section
    public String getExtraTitle() { return extraTitle; }
    public void setExtraTitle(String extraTitle) { this.extraTitle = extraTitle; }

    public String getExtraLabel() { return extraLabel; }
    public void setExtraLabel(String extraLabel) { this.extraLabel = extraLabel; }

    public String getExtraValue() { return extraValue; }
    public void setExtraValue(String extraValue) { this.extraValue = extraValue; }

    public String getExtraCode() { return extraCode; }
    public void setExtraCode(String extraCode) { this.extraCode = extraCode; }

    public boolean isExtraEnabled() { return extraEnabled; }
    public void setExtraEnabled(boolean extraEnabled) { this.extraEnabled = extraEnabled; }

    // option
    public String getOptionText() { return optionText; }
    public void setOptionText(String optionText) { this.optionText = optionText; }

    public boolean isOptionEnabled() { return optionEnabled; }
    public void setOptionEnabled(boolean optionEnabled) { this.optionEnabled = optionEnabled; }

    // primary section
    public String getPrimaryTitle() { return primaryTitle; }
    public void setPrimaryTitle(String primaryTitle) { this.primaryTitle = primaryTitle; }

    public String getPrimaryLabel() { return primaryLabel; }
    public void setPrimaryLabel(String primaryLabel) { this.primaryLabel = primaryLabel; }

    public String getPrimaryValue() { return primaryValue; }
    public void setPrimaryValue(String primaryValue) { this.primaryValue = primaryValue; }

    public String getPrimaryCode() { return primaryCode; }
    public void setPrimaryCode(String primaryCode) { this.primaryCode = primaryCode; }

    public boolean isPrimaryEnabled() { return primaryEnabled; }
    public void setPrimaryEnabled(boolean primaryEnabled) { this.primaryEnabled = primaryEnabled; }

    // secondary section
    public String getSecondaryTitle() { return secondaryTitle; }
    public void setSecondaryTitle(String secondaryTitle) { this.secondaryTitle = secondaryTitle; }

    public String getSecondaryLabel() { return secondaryLabel; }
    public void setSecondaryLabel(String secondaryLabel) { this.secondaryLabel = secondaryLabel; }

    public String getSecondaryValue() { return secondaryValue; }
    public void setSecondaryValue(String secondaryValue) { this.secondaryValue = secondaryValue; }

    public String getSecondaryCode() { return secondaryCode; }
    public void setSecondaryCode(String secondaryCode) { this.secondaryCode = secondaryCode; }

    public boolean isSecondaryEnabled() { return secondaryEnabled; }
    public void setSecondaryEnabled(boolean secondaryEnabled) { this.secondaryEnabled = secondaryEnabled; }

    // general fields
    public String getTitleText() { return titleText; }
    public void setTitleText(String titleText) { this.titleText = titleText; }

    public String getSubtitleText() { return subtitleText; }
    public void setSubtitleText(String subtitleText) { this.subtitleText = subtitleText; }

    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String descriptionText) { this.descriptionText = descriptionText; }

    public String getDateText() { return dateText; }
    public void setDateText(String dateText) { this.dateText = dateText; }

    public String getCategoryText() { return categoryText; }
    public void setCategoryText(String categoryText) { this.categoryText = categoryText; }

    public String getTypeText() { return typeText; }
    public void setTypeText(String typeText) { this.typeText = typeText; }

    public String getMessageText() { return messageText; }
    public void setMessageText(String messageText) { this.messageText = messageText; }

    public String getNoteText() { return noteText; }
    public void setNoteText(String noteText) { this.noteText = noteText; }

    /**
     * Count and total are stored independently; setting one never updates the other.
     */
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }

    /**
     * Any int is accepted for either bound, negatives included, and neither setter looks at the
     * other bound.
     */
    public int getMinValue() { return minValue; }
    public void setMinValue(int minValue) { this.minValue = minValue; }

    public int getMaxValue() { return maxValue; }
    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }

    /**
     * Returns "" until set, from the field's initialiser; a setter call with null replaces that ""
     * with null.
     */
    public String getPrefixText() { return prefixText; }
    public void setPrefixText(String prefixText) { this.prefixText = prefixText; }

    public String getSuffixText() { return suffixText; }
    public void setSuffixText(String suffixText) { this.suffixText = suffixText; }

    public String getUnitText() { return unitText; }
    public void setUnitText(String unitText) { this.unitText = unitText; }

    public void skipUnused(String unusedName) {}

    public void skipLegacy(String legacyName) {}
}
