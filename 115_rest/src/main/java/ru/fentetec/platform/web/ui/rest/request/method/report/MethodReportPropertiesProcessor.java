/*
 * Validates a report request's output settings and turns them into a pipe-delimited property
 * string and a report target type string. The caller sets the properties, calls process(), and
 * then reads both getters. process() first rejects missing nested settings, then appends "|@NAME
 * value" entries to one shared builder: device-specific entries, then orientation. After that it
 * derives the target type from the same input. One instance serves one process() call, because the
 * builder field keeps whatever earlier calls appended.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.google.common.base.Strings;

import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.report.ReportDeviceEnum;

public class MethodReportPropertiesProcessor {

    /**
     * Input supplied through the setter; process() throws BadRequestException if it is still null.
     */
    private MethodReportProperties methodReportProperties;
    /**
     * Result of process(); stays null until process() completes without throwing.
     */
    private String propertiesString;
    /**
     * Result of process(); stays null until process() completes, and for text targets it holds the
     * empty string.
     */
    private String reportTargetType;

    public static final String PROPERTY = "|@%s %s";
    public static final String DEVICE = "DEVICE";
    public static final String ORIENTATION = "ORIENTATION";
    public static final String PRNFILE = "PRNFILE";
    public static final String TODOS = "TODOS";
    public static final String TWOCOLS = "TWOCOLS";
    public static final String COLWID = "COLWID";
    /**
     * Width written with TWOCOLS when the requested column width is null or below 1.
     */
    public static final Integer COLWID_DEFAULT = 80;
    public static final String USECODE = "USECODE";
    public static final String CODETEXT = "CODETEXT";
    public static final String EOPAGE = "EOPAGE";
    public static final String PRNNAME = "PRNNAME";
    public static final String COPIES = "COPIES";
    /**
     * Copy count written when the printer gives null or a value below 1.
     */
    public static final Integer COPIES_DEFAULT = 1;
    public static final String COLLATE = "COLLATE";
    /**
     * Collation is switched on with "1", not with YES.
     */
    public static final String COLLATE_YES = "1";
    public static final String GRAPHMODE = "GRAPHMODE";
    public static final String STARTPAGE = "STARTPAGE";
    public static final String ENDPAGE = "ENDPAGE";
    public static final String YES = "Y";
    public static final String NO = "N";
    public static final String SQUEEZE = "SQUEEZE";

    /**
     * Shared by every generate method, so the order of their calls is the order of entries in the
     * output.
     */
    private StringBuilder propertiesBuilder = new StringBuilder();

    /**
     * Every check runs before generation, because the generate methods dereference getFile(),
     * getFile().getFormat() and getPrinter() without null checks.
     */
    public void process() {
        if (methodReportProperties == null) {
            throw new BadRequestException(Messages.getString("REPORT_PROPERTIES_NOT_SET"));
        }
        if (methodReportProperties.getDevice() == null) {
            throw new BadRequestException(Messages.getString("REPORT_DEVICE_PROPERTIES_NOT_SET"));
        }
        if (ReportDeviceEnum.FILE.equals(methodReportProperties.getDevice())) {
            if (methodReportProperties.getFile() == null) {
                throw new BadRequestException(Messages.getString("REPORT_FILE_PROPERTIES_NOT_SET"));
            }
            if (methodReportProperties.getFile().getFormat() == null) {
                throw new BadRequestException(Messages.getString("REPORT_FILE_FORMAT_PROPERTIES_NOT_SET"));
            }
        }
        // Both PRINTER and DOS_PRINTER need a printer object. Other devices skip the check and get
        // no printer entries.
        if (isPrinterDevice() && methodReportProperties.getPrinter() == null) {
            throw new BadRequestException(Messages.getString("REPORT_PRINTER_PROPERTIES_NOT_SET"));
        }
        // Both results read the same validated input, so neither depends on the other.
        this.propertiesString = generatePropertiesString();
        this.reportTargetType = generateReportTargetType();
    }

    private String generatePropertiesString() {
        propertiesBuilder.append(String.format(PROPERTY, DEVICE, methodReportProperties.getDevice().toString()));
        propertiesBuilder.append(String.format(PROPERTY, SQUEEZE, NO));
        //Добавляем свойства устройства печати
        if (ReportDeviceEnum.FILE.equals(methodReportProperties.getDevice())) {
            generateFileProperties();

        } else if (isPrinterDevice()) {
            generatePrinterProperties();
        }
        //Если пришла ориентация, отличная от значения по умолчанию, добавляем ее в список свойств
        MethodReportOrientationEnum orientation = methodReportProperties.getOrientation();
        // A missing orientation counts as REPORT, so it is omitted like an explicit REPORT.
        if (orientation == null) {
            orientation = MethodReportOrientationEnum.REPORT;
        }
        if (!MethodReportOrientationEnum.REPORT.equals(orientation)) {
            propertiesBuilder.append(String.format(PROPERTY, ORIENTATION, orientation));
        }
        return propertiesBuilder.toString();
    }


    private void generatePrinterProperties() {
        if (methodReportProperties.getPrinter() instanceof MethodReportPrinter) {
            generateCommonPrinterProperties();
        } else if (methodReportProperties.getPrinter() instanceof MethodReportDosPrinter) {
            generateDosPrinterProperties();
        }
        Integer numberOfCopies = methodReportProperties.getPrinter().getNumberOfCopies();
        if (numberOfCopies == null || numberOfCopies < 1) {
            numberOfCopies = COPIES_DEFAULT;
        }
        propertiesBuilder.append(String.format(PROPERTY, COPIES, numberOfCopies));
    }

    private void generateCommonPrinterProperties() {
        MethodReportPrinter printer = (MethodReportPrinter) methodReportProperties.getPrinter();
        propertiesBuilder.append(String.format(PROPERTY, PRNNAME, printer.getName()));
        // GRAPHMODE is written only when the target type, which defaults to GRAPHIC when null, is
        // GRAPHIC.
        if (MethodReportTargetTypeEnum.GRAPHIC.equals(getTargetType())) {
            propertiesBuilder.append(String.format(PROPERTY, GRAPHMODE, YES));
            // The page range is written only as a pair. Start 3 with end 2, or a start of 0,
            // writes neither entry.
            if (printer.getStartPage() != null && printer.getEndPage() != null
                    && printer.getStartPage() > 0 && printer.getEndPage() >= printer.getStartPage()) {
                propertiesBuilder.append(String.format(PROPERTY, STARTPAGE, printer.getStartPage()));
                propertiesBuilder.append(String.format(PROPERTY, ENDPAGE, printer.getEndPage()));
            }
        }
        // A null collate flag counts as false.
        if (Boolean.TRUE.equals(printer.getCollateCopies())) {
            propertiesBuilder.append(String.format(PROPERTY, COLLATE, COLLATE_YES));
        }
    }

    /**
     * The order is PRNFILE, then USECODE and CODETEXT, then the DOS layout, then EOPAGE Y. EOPAGE
     * is written every time.
     */
    private void generateDosPrinterProperties() {
        MethodReportDosPrinter printer = (MethodReportDosPrinter) methodReportProperties.getPrinter();
        if (!Strings.isNullOrEmpty(printer.getPath())) {
            propertiesBuilder.append(String.format(PROPERTY, PRNFILE, printer.getPath()));
        }
        if (Boolean.TRUE.equals(printer.getUseHexCode())) {
            propertiesBuilder.append(String.format(PROPERTY, USECODE, YES));
            // CODETEXT is written only when hex codes are on and the text is non-empty.
            if (!Strings.isNullOrEmpty(printer.getCodeText())) {
                propertiesBuilder.append(String.format(PROPERTY, CODETEXT, printer.getCodeText()));
            }
        }
        appendDosProperties(printer.getPrintInTwoColumns(), printer.getColumnWidth());
        propertiesBuilder.append(String.format(PROPERTY, EOPAGE, YES));
    }

    /**
     * PRNFILE is written only for a non-empty path. The DOS layout entries are added only for the
     * DOSTEXT format.
     */
    private void generateFileProperties() {
        if (!Strings.isNullOrEmpty(methodReportProperties.getFile().getPath())) {
            propertiesBuilder.append(String.format(PROPERTY, PRNFILE, methodReportProperties.getFile().getPath()));
        }
        if (MethodReportFileFormatEnum.DOSTEXT.equals(methodReportProperties.getFile().getFormat())) {
            appendDosProperties(
                    methodReportProperties.getFile().getPrintInTwoColumns(), methodReportProperties.getFile().getColumnWidth());
        }
    }

    private boolean isPrinterDevice() {
        return ReportDeviceEnum.PRINTER.equals(methodReportProperties.getDevice())
                || ReportDeviceEnum.DOS_PRINTER.equals(methodReportProperties.getDevice());
    }

    /**
     * DOS_PRINTER and FILE with DOSTEXT or TEXT all map to TEXT, whose string is "". Other file
     * formats pass their own toString. Every remaining device uses the requested target type, for
     * example "PDF" when it is null.
     */
    private String generateReportTargetType() {
        if (ReportDeviceEnum.DOS_PRINTER.equals(methodReportProperties.getDevice())) {
            return MethodReportTargetTypeEnum.TEXT.toString();
        }
        if (ReportDeviceEnum.FILE.equals(methodReportProperties.getDevice())) {
            if (MethodReportFileFormatEnum.DOSTEXT.equals(methodReportProperties.getFile().getFormat()) ||
                    MethodReportFileFormatEnum.TEXT.equals(methodReportProperties.getFile().getFormat())) {
                return MethodReportTargetTypeEnum.TEXT.toString();
            }
            return methodReportProperties.getFile().getFormat().toString();
        }
        return getTargetType().toString();
    }

    /**
     * A null target type falls back to GRAPHIC, which agrees with
     * MethodReportTargetTypeEnum.getDefault().
     */
    private MethodReportTargetTypeEnum getTargetType() {
        return methodReportProperties.getTargetType() == null ? MethodReportTargetTypeEnum.GRAPHIC : methodReportProperties.getTargetType();
    }

    private void appendDosProperties (Boolean printInTwoColumns, Integer columnWidth) {
        propertiesBuilder.append(String.format(PROPERTY, TODOS, YES));
        if (Boolean.TRUE.equals(printInTwoColumns)) {
            propertiesBuilder.append(String.format(PROPERTY, TWOCOLS, YES));
            Integer width = (columnWidth == null || columnWidth < 1) ? COLWID_DEFAULT : columnWidth;
            propertiesBuilder.append(String.format(PROPERTY, COLWID, width));
        }
    }

    public void setMethodReportProperties(MethodReportProperties methodReportProperties) {
        this.methodReportProperties = methodReportProperties;
    }

    public String getPropertiesString() {
        return propertiesString;
    }

    public String getReportTargetType() {
        return reportTargetType;
    }
}
