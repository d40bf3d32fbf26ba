/*
 * Base class whose only effect is to make every subclass java.io.Serializable.
 */
package app.core.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
