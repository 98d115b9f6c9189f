/*
 * Lombok-generated accessors wrap the authentication info carried in a request header.
 */
package com.ng.integrations.canara.cersai.request;

import lombok.Data;

@Data
public class Header {
  public Authinfo authinfo;
}
