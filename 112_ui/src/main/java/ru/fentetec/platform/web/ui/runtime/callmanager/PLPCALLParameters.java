/*
 * Holds the input and output PLPCallExpression lists used to set up a PLPCALL message.
 */
package ru.fentetec.platform.web.ui.runtime.callmanager;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

/**
 * Параметры для инициализации PLPCALLMessage
 */
public class PLPCALLParameters {

    private final List<PLPCallExpression> inPLPCALLParameters;
    private final List<PLPCallExpression> outPLPCALLParameters;


    /**
     * The lists are stored by reference with no null check or copy, so later changes made through
     * a caller's list show here.
     */
    public PLPCALLParameters(List<PLPCallExpression> inPLPCALLParameters, List<PLPCallExpression> outPLPCALLParameters) {
        this.inPLPCALLParameters = inPLPCALLParameters;
        this.outPLPCALLParameters = outPLPCALLParameters;
    }

    public List<PLPCallExpression> getInPLPCALLParameters() {
        return inPLPCALLParameters;
    }

    public List<PLPCallExpression> getOutPLPCALLParameters() {
        return outPLPCALLParameters;
    }
}
