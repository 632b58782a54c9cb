/*
 * Reply of /template/: the post body template and the post title template.
 */
package uz.muloqot.daryo.api;

public class TemplateResult extends BaseResult {

    private String template;

    private String titleTemplate;

    public String getTemplate() {
        return template;
    }

    public String getTitleTemplate() {
        return titleTemplate;
    }

}
