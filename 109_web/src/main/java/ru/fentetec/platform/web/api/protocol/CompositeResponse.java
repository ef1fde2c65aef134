/*
 * JAXB root CompositeResponse that holds, in request order, the StandaloneResponse of each request
 * in a batch, written out as repeated Response elements.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.util.xml.SpecialSymbolsEnabled;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CompositeResponse")
@SpecialSymbolsEnabled
public class CompositeResponse implements Response {

    /**
     * CompositeRequest.execute adds to the list that getResponses returns, so the getter has to
     * hand back this live list.
     */
    @XmlElement(name = "Response")
    private List<StandaloneResponse> responses = new ArrayList<StandaloneResponse>();

    public List<StandaloneResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<StandaloneResponse> responses) {
        this.responses = responses;
    }
}
