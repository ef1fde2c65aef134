/*
 * Forwards margin and paper-size settings to a wrapped Aspose.Words page setup.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.PageSetup;

public class PageSetupPlatform {

    private PageSetup currentPageSetup;

    public PageSetupPlatform(PageSetup pageSetup) {
        currentPageSetup = pageSetup;
    }

    /**
     * Margins are in points, and ConvertUtilPlatform.millimeterToPoint converts from millimetres,
     * e.g. 20 mm becomes about 56.69 points.
     */
    public void setTopMargin(double topMargin) {
        currentPageSetup.setTopMargin(topMargin);
    }

    public void setBottomMargin(double bottomMargin) {
        currentPageSetup.setBottomMargin(bottomMargin);
    }

    public void setLeftMargin(double leftMargin) {
        currentPageSetup.setLeftMargin(leftMargin);
    }

    public void setRightMargin(double rightMargin) {
        currentPageSetup.setRightMargin(rightMargin);
    }

    /**
     * size is an Aspose paper-size code such as PaperSizePlatform.A4.
     */
    public void setPaperSize(int size) {
        currentPageSetup.setPaperSize(size);
    }
}
