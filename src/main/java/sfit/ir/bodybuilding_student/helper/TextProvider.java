package sfit.ir.bodybuilding_student.helper;

/**
 * This interface provides access to a {@link String}.
 */
public interface TextProvider {

    /**
     * This method is used to provide a {@link String}.
     * 
     * @return the text to display.
     */
    public String getText();

}
