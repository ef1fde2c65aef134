/*
 * Empty XML root element that carries only the links inherited from ModelLinks.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ServerFile extends ModelLinks {

}
