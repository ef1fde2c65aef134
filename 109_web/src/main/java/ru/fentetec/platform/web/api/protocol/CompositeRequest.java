/*
 * Batch request that JAXB reads from a CompositeRequest element with repeated Request children.
 * execute runs each child in list order against the same WebAPI and collects one
 * StandaloneResponse per child, in the same order, into a CompositeResponse.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.api.WebAPI;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CompositeRequest")
public class CompositeRequest extends Request {

    /**
     * Bound by field access, so JAXB fills this list directly; execute needs it to be non-null.
     */
    @XmlElement(name = "Request")
    private List<StandaloneRequest> requests = new ArrayList<StandaloneRequest>();

    public List<StandaloneRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<StandaloneRequest> requests) {
        this.requests = requests;
    }

    @Override
    public CompositeResponse execute(WebAPI webAPI) {
        CompositeResponse compositeResponse = new CompositeResponse();
        // The requests run one after another. An empty list gives an empty CompositeResponse, and
        // an exception from any request ends the loop and drops the responses gathered so far.
        for (StandaloneRequest request : requests) {
            StandaloneResponse response = request.execute(webAPI);
            compositeResponse.getResponses().add(response);
        }

        return compositeResponse;
    }
}
