package option;

/**
 * A form row that can be switched between editable and read-only.
 */
public interface FormField {
    void setViewEnable(boolean enable);
}
