/*
 * Builds page titles from a template read from title-pattern.properties. The static block parses
 * the title pattern once and fills its named nodes from the other properties. getComposedTitle
 * then sets the page node and renders the template. If setup fails at any step before
 * rootViewLogic is assigned, it stays null and titles are returned unchanged.
 */
package com.mirevo.web.ui;

import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;
import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

/**
 * 标题支持
 */
public class TitleHelper {

	private static JProperties titleProperties;
	private static final String TITLE_KEY = "title";
	private static final String PAGE_KEY = "page";
	private static Templates template = null;
	private static ViewLogic rootViewLogic = null;

	static {
		titleProperties = Tools.getProperties("title-pattern.properties");

		final String title;

		try {
			final StringReader stringReader = new StringReader(titleProperties.getProperty(TITLE_KEY, "${prefix}${page}${suffix}"));
			title = "title";
			template = Parser.parse(new BufferedReader(stringReader));
			rootViewLogic = TemplateAssembler.createViewLogic(template);
			// The pattern itself is taken out so the loop below feeds only node values, such as
			// prefix or suffix, into the template.
			titleProperties.remove(title);

			final Set<String> keySet = (Set<String>) titleProperties.keySet();
			for (final String key : keySet) {

				final ViewLogic viewLogic = rootViewLogic.getViewLogic(key);
				if (viewLogic != null) {
					viewLogic.setValue(titleProperties.getProperty(key,""));
				}
			}
		} catch (Exception e) {
		}
	}

	public static String getComposedTitle(String title) {
		if (rootViewLogic != null) {
			// The shared page node is overwritten on each call, so setting and rendering happen
			// under one lock.
			StringWriter stringWriter = new StringWriter();

			synchronized (TitleHelper.class) {
				final ViewLogic viewLogic = rootViewLogic.getViewLogic(PAGE_KEY);
				if (viewLogic != null) {
					viewLogic.setValue(title);
				}

				try {
					TemplateAssembler.write(stringWriter, template, rootViewLogic);
				} catch (IOException e) {
				}
			}
			title = stringWriter.toString();
			// Only non-empty output is trimmed. The final character of the rendering is removed,
			// and an empty rendering comes back as an empty string.
			if (title.length() > 0) {
				title = title.substring(0, title.length() - 1);
			}
		}
		return title;
	}
}
