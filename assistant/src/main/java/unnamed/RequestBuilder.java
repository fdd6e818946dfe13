/*
 * Binds the builder's self type to RequestBuilder so chained calls return this class.
 */
package unnamed;

public final class RequestBuilder<TranscodeType>
    extends BaseRequestBuilder<RequestBuilder<TranscodeType>, TranscodeType> {
}
