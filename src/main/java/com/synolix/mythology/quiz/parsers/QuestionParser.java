/*
 * Walks the XML pull events once. It builds each question from its start tag's attributes and the
 * wrong elements that follow, and files it under its level when the question's end tag arrives.
 * parse must run before getQuestions, which returns null until then. Each call starts from fresh
 * lists, so parsing twice doesn't duplicate questions.
 */
package com.synolix.mythology.quiz.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.english.grammar.test.level1.R;
import com.synolix.mythology.quiz.models.Question;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads res/xml/questions.xml: each question element has a level (0..5), a text or an image (a
 * drawable's name), the correct answer and three wrong answers as wrong elements.
 */
public class QuestionParser {
	public static final int LEVELS = 6;

	Context context;
	ArrayList<ArrayList<Question>> questions;

	public QuestionParser(Context context) {
		this.context = context;
	}

	public void parse() throws XmlPullParserException, IOException {
		questions = new ArrayList<ArrayList<Question>>();
		for (int i = 0; i < LEVELS; i++) {
			questions.add(new ArrayList<Question>());
		}
		XmlResourceParser parser = context.getResources().getXml(R.xml.questions);
		try {
			// These carry the current question's values between events and are overwritten at each
			// question start tag.
			String text = null, image = null, correct = null;
			int level = 0;
			ArrayList<String> wrong = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("question")) {
					// A missing level attribute makes parseInt throw NumberFormatException, and a
					// level outside 0 to 5 makes questions.get throw IndexOutOfBoundsException at
					// the end tag.
					level = Integer.parseInt(parser.getAttributeValue(null, "level"));
					// A missing text or image becomes empty, which Question uses to tell an image
					// question apart, while a missing correct attribute stays null.
					text = attribute(parser, "text");
					image = attribute(parser, "image");
					correct = parser.getAttributeValue(null, "correct");
					wrong = new ArrayList<String>();
				} else if (event == XmlPullParser.START_TAG && parser.getName().equals("wrong")) {
					// nextText reads the element's text and moves on to its end tag, so the loop's
					// next event follows the wrong element.
					wrong.add(parser.nextText());
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("question")) {
					questions.get(level).add(new Question(text, image, correct, wrong, level));
				}
			}
		} finally {
			// Releases the resource parser even when reading throws.
			parser.close();
		}
	}

	private static String attribute(XmlResourceParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	/**
	 * One list per level, index 0 to 5.
	 */
	public ArrayList<ArrayList<Question>> getQuestions() {
		return questions;
	}
}
