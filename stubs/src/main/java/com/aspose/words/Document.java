// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. A document is a list of runs: an RTF template is read
// with the JDK's RTF reader (text, bold, underline, colour), any other input as plain text; paragraphs
// end with ControlChar.CR. It is saved as PDF (SaveFormat.PDF) with PDFBox, hidden runs left out.
package com.aspose.words;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class Document extends CompositeNode {

	private static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	private static final float FONT_SIZE = 11f;

	final PageSetup pageSetup = new PageSetup();

	/**
	 * Aspose.Words detects many input formats. This stub reads only input starting with {\rtf as
	 * RTF; everything else, whatever its format, is read as UTF-8 plain text.
	 */
	public Document(InputStream stream) throws Exception {
		byte[] data = stream.readAllBytes();
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (text.startsWith("{\\rtf")) {
			DefaultStyledDocument rtf = new DefaultStyledDocument();
			new RTFEditorKit().read(new ByteArrayInputStream(data), rtf, 0);
			addRuns(rtf, rtf.getDefaultRootElement());
		} else {
			append(new Run(new String(data, StandardCharsets.UTF_8).replace(ControlChar.CR_LF, ControlChar.CR)
					.replace(ControlChar.LF, ControlChar.CR)));
		}
	}

	private void addRuns(DefaultStyledDocument rtf, Element element) throws Exception {
		if (element.isLeaf()) {
			String text = rtf.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset())
					.replace(ControlChar.LF, ControlChar.CR);
			Run run = new Run(text);
			AttributeSet attributes = element.getAttributes();
			run.getFont().setBold(StyleConstants.isBold(attributes));
			run.getFont().setUnderline(StyleConstants.isUnderline(attributes) ? 1 : 0);
			run.getFont().setColor(StyleConstants.getForeground(attributes));
			append(run);
			return;
		}
		for (int i = 0; i < element.getElementCount(); i++) {
			addRuns(rtf, element.getElement(i));
		}
	}

	private void append(Run run) {
		insertAfter(run, children.isEmpty() ? null : children.get(children.size() - 1));
	}

	@Override
	public int getNodeType() {
		return NodeType.DOCUMENT;
	}

	@Override
	public Node deepClone(boolean isCloneChildren) {
		// Throws in this stub, unlike Aspose.Words, whose Document.deepClone returns a copy of the
		// document.
		throw new UnsupportedOperationException("Document.deepClone");
	}

	public Range getRange() {
		return new Range(this);
	}

	public void save(OutputStream outputStream, int saveFormat) throws Exception {
		// Only PDF is accepted here; any other SaveFormat throws, whereas Aspose.Words saves to
		// many formats.
		if (saveFormat != SaveFormat.PDF) {
			throw new IllegalArgumentException("Unsupported save format " + saveFormat);
		}
		try (PDDocument pdf = new PDDocument()) {
			PDFont font = new File(FONT_FILE).isFile() ? PDType0Font.load(pdf, new File(FONT_FILE)) : PDType1Font.HELVETICA;
			PDRectangle size = PDRectangle.A4;
			float width = size.getWidth() - (float) (pageSetup.leftMargin + pageSetup.rightMargin);
			float leading = FONT_SIZE * 1.3f;
			List<List<Run>> lines = layout(font, width);
			int line = 0;
			do {
				PDPage page = new PDPage(size);
				pdf.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
					float y = size.getHeight() - (float) pageSetup.topMargin - FONT_SIZE;
					for (; line < lines.size() && y >= pageSetup.bottomMargin; line++, y -= leading) {
						float x = (float) pageSetup.leftMargin;
						for (Run run : lines.get(line)) {
							Color color = run.getFont().color == null ? Color.BLACK : run.getFont().color;
							content.beginText();
							content.setFont(font, FONT_SIZE);
							content.setNonStrokingColor(color);
							content.newLineAtOffset(x, y);
							content.showText(run.getText());
							content.endText();
							float runWidth = font.getStringWidth(run.getText()) / 1000 * FONT_SIZE;
							if (run.getFont().underline != 0) {
								content.setStrokingColor(color);
								content.moveTo(x, y - 1.5f);
								content.lineTo(x + runWidth, y - 1.5f);
								content.stroke();
							}
							x += runWidth;
						}
					}
				}
			} while (line < lines.size());
			pdf.save(outputStream);
		}
	}

	/**
	 * The visible text in lines: a paragraph mark ends a line, a line longer than the width is
	 * broken at the width.
	 */
	private List<List<Run>> layout(PDFont font, float width) throws Exception {
		List<List<Run>> lines = new ArrayList<List<Run>>();
		List<Run> current = new ArrayList<Run>();
		float used = 0;
		for (Node child : children) {
			Run run = (Run) child;
			if (run.getFont().hidden) {
				continue;
			}
			StringBuilder piece = new StringBuilder();
			for (char c : run.getText().toCharArray()) {
				boolean end = c == '\r';
				float w = end ? 0 : font.getStringWidth(String.valueOf(c)) / 1000 * FONT_SIZE;
				if (!end && used + w > width) {
					current.add(styled(run, piece));
					lines.add(current);
					current = new ArrayList<Run>();
					used = 0;
				}
				if (end) {
					current.add(styled(run, piece));
					lines.add(current);
					current = new ArrayList<Run>();
					used = 0;
				} else if (c != '\u200b' && c != '\n') {
					piece.append(c);
					used += w;
				}
			}
			current.add(styled(run, piece));
		}
		lines.add(current);
		return lines;
	}

	private static Run styled(Run run, StringBuilder piece) {
		Run result = (Run) run.deepClone(false);
		result.setText(piece.toString());
		piece.setLength(0);
		return result;
	}
}
