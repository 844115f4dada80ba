/*
 * Wraps one RestTemplate and turns a RestExchangeInfo into a single exchange. It logs the
 * description and, when headers are given, rebuilds the entity with them. RestTemplate then
 * expands the URL placeholders from the uri variables, sends the request and reads the body into
 * the response class.
 */
package com.allania.qautils.restutils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Makes REST calls described by RestExchangeInfo through Spring's RestTemplate. An error status
 * is thrown by RestTemplate as it is (HttpClientErrorException or HttpServerErrorException).
 */
public class RestTemplateUtils {

    private static final Logger LOGGER = LogManager.getLogger(RestTemplateUtils.class);

    /**
     * Each instance has its own RestTemplate with default settings, so Spring's default converters
     * and error handler apply.
     */
    private RestTemplate restTemplate = new RestTemplate();

    /**
     * Sends the request and returns the response with its body read as the given response type.
     *
     * @param restExchangeInfo what to send
     * @param headers headers to send with the request instead of its own, or null for none
     * @return ResponseEntity of the response type
     */
    @SuppressWarnings("unchecked")
    public <T> ResponseEntity<T> makeExchange(RestExchangeInfo restExchangeInfo, HttpHeaders headers) {
        LOGGER.info(restExchangeInfo.getRequestDescription());
        HttpEntity<?> requestBody = restExchangeInfo.getRequestBody();
        // The entity's own headers are dropped and only its body is kept. A null entity becomes a
        // body-less entity that carries only the given headers.
        if (headers != null) {
            requestBody = new HttpEntity<>(requestBody == null ? null : requestBody.getBody(), headers);
        }
        // The cast is unchecked. T is whatever type the caller assigns the result to, so a
        // mismatch with getResponse surfaces only at the caller as a ClassCastException.
        return restTemplate.exchange(restExchangeInfo.getUrl(), restExchangeInfo.getHttpMethod(), requestBody,
                (Class<T>) restExchangeInfo.getResponse(), restExchangeInfo.getUriVariables());
    }
}
