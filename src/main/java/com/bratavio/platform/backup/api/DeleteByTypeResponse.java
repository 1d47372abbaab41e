/*
 * Reply to delete-by-type. The constructor reads the status fields from the nested
 * DeleteByTypeResult object through DeleteByTypeParser.
 */
package com.bratavio.platform.backup.api;

public final class DeleteByTypeResponse extends BaseResponse
{
   public DeleteByTypeResponse(String response)
   {
      DeleteByTypeParser deleteByTypeParser = new DeleteByTypeParser();
      deleteByTypeParser.parse(this, response);
   }
}
