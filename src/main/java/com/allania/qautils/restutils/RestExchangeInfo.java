/*
 * Holds, immutable once built, everything one REST exchange needs. Lombok generates the getters
 * and builder, and the hand-written builder class below replaces only the uriVariables setter.
 */
package com.allania.qautils.restutils;

import lombok.Builder;
import lombok.Getter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * What RestTemplateUtils.makeExchange needs for one call: the url with its {placeholders}, filled
 * by uriVariables in order, the method, the request entity (null for none) and the response type.
 */
@Builder
@Getter
public class RestExchangeInfo {
    private String requestDescription;
    private String url;
    private HttpMethod httpMethod;
    private HttpEntity<?> requestBody;
    private Class<?> response;
    private Object[] uriVariables;

    /**
     * Declaring the builder class by hand lets Lombok fill in the other setters while this one
     * takes varargs. Callers can then write uriVariables(id, token), and calling it with no
     * arguments gives an empty array.
     */
    public static class RestExchangeInfoBuilder {
        public RestExchangeInfoBuilder uriVariables(Object... uriVariables) {
            this.uriVariables = uriVariables;
            return this;
        }
    }
}
