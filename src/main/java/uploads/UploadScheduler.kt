/*
 * Keeps the UploadFactory passed at construction, readable through the factory property.
 */
package uploads

class UploadScheduler(val factory: UploadFactory)
