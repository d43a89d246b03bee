package com.braterix.gui;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

/**
 * Renders the Freemarker views of src/main/resources/views; .ftlh views escape what they print as
 * HTML.
 */
public class UtilGUI {

	private static final Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);

	static {
		configuration.setClassForTemplateLoading(UtilGUI.class, "/views");
		configuration.setDefaultEncoding("UTF-8");
		// Numbers print without grouping, as ids in links need.
		configuration.setNumberFormat("computer");
	}

	static String render(String view, Map<String, Object> model) throws IOException, TemplateException {
		StringWriter out = new StringWriter();
		configuration.getTemplate(view).process(model, out);
		return out.toString();
	}

	/**
	 * The login and sign-up forms; null when the view cannot be loaded.
	 */
	public static String frontPage() {
		try {
			return render("frontPage.ftlh", Map.of());
		} catch (IOException | TemplateException e) {
			e.printStackTrace();
			return null;
		}
	}
}
