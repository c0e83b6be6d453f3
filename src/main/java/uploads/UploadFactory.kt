/*
 * Holds the TransportContext it is built with, exposed read-only as context.
 */
package uploads

import transport.TransportContext

class UploadFactory(val context: TransportContext)
