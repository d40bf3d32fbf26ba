/*
 * Holds a label, an enabled flag and two levels, using wrapper types, so every field can be null
 * to mean unset; unboxing a null, as in int x = getLevel(), throws NullPointerException.
 */
package app.core.model;

public class StatusRecord {
    public String label;
    public Boolean enabled;
    public Integer level;
    public Integer priority;

    public String getLabel() { return label; }
    public Boolean getEnabled() { return enabled; }
    public Integer getLevel() { return level; }
    public Integer getPriority() { return priority; }

    public void setLabel(String label) { this.label = label; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }
    public void setLevel(Integer level) { this.level = level; }
    public void setPriority(Integer priority) { this.priority = priority; }
}
